/*
 * Wraps one NativeExpressADView from the com.qq.e SDK as an AbstractExpressAdItem, so shared
 * express-ad code can render and place it. For video ads, the constructor installs a media
 * listener straight away. That listener forwards each video callback to whatever
 * NativeExpressMediaListener is later set through setMediaListener, and skips the callback while
 * none is set. A caller can therefore attach video callbacks after the item exists, without
 * reinstalling the SDK listener. fetchAdType and getBoundData read the view's bound data, and
 * fetchExpressAdView returns the same view that doRender renders.
 */
package com.melnonex.sdk.gdt;

import android.view.View;

import com.melnonex.sdk.AbstractExpressAdItem;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

public class GdtNativeExpressItem extends AbstractExpressAdItem {
    private GdtNativeExpressAdapter expressAdapter;
    private NativeExpressADView expressAdView;
    /**
     * Null until setMediaListener is called; each relay checks it, so video events that arrive
     * before then are dropped.
     */
    private NativeExpressMediaListener mediaListener;

    public GdtNativeExpressItem(GdtNativeExpressAdapter expressAdapter, NativeExpressADView expressAdView) {
        this.expressAdapter = expressAdapter;
        this.expressAdView = expressAdView;
        // Runs in the constructor, so the view's bound data must already be present when the item
        // is built, because fetchAdType reads it at once.
        setupVideoListener();
    }

    // Only video ads (pattern type 2) forward media callbacks
    private void setupVideoListener() {
        if (fetchAdType() == 2) {
            expressAdView.setMediaListener(new NativeExpressMediaListener() {
                @Override
                public void onVideoInit(NativeExpressADView nativeExpressADView) {
                    if (mediaListener != null) {
                        mediaListener.onVideoInit(nativeExpressADView);
                    }
                }

                @Override
                public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                    if (mediaListener != null) {
                        mediaListener.onVideoLoading(nativeExpressADView);
                    }
                }

                // Video-cached events are not forwarded, even when a media listener is set.
                public void onVideoCached(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
                    if (mediaListener != null) {
                        mediaListener.onVideoReady(nativeExpressADView, videoDuration);
                    }
                }

                @Override
                public void onVideoStart(NativeExpressADView nativeExpressADView) {
                    if (mediaListener != null) {
                        mediaListener.onVideoStart(nativeExpressADView);
                    }
                }

                @Override
                public void onVideoPause(NativeExpressADView nativeExpressADView) {
                    if (mediaListener != null) {
                        mediaListener.onVideoPause(nativeExpressADView);
                    }
                }

                @Override
                public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                    if (mediaListener != null) {
                        mediaListener.onVideoComplete(nativeExpressADView);
                    }
                }

                @Override
                public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                    if (mediaListener != null) {
                        mediaListener.onVideoError(nativeExpressADView, adError);
                    }
                }

                @Override
                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                    if (mediaListener != null) {
                        mediaListener.onVideoPageOpen(nativeExpressADView);
                    }
                }

                @Override
                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                    if (mediaListener != null) {
                        mediaListener.onVideoPageClose(nativeExpressADView);
                    }
                }
            });
        }
    }

    @Override
    public String getSdkTag() {
        return "gdt_channel";
    }

    @Override
    public void destroy() {
        // Calls the view directly, with no null check.
        expressAdView.destroy();
    }

    public NativeExpressADView getExpressAdView2() {
        return expressAdView;
    }

    @Override
    public void doRender() {
        // The result arrives at GdtNativeExpressAdapter.onRenderSuccess or onRenderFail for this
        // view.
        expressAdView.render();
    }

    @Override
    public int fetchAdType() {
        // getBoundData must be non-null; a value of 2 is what makes setupVideoListener install the
        // relay.
        return getBoundData().getAdPatternType();
    }

    public void setAdSize(ADSize adSize) {
        // Changes the size of this view only, not of the loader that created it.
        expressAdView.setAdSize(adSize);
    }

    public AdData getBoundData() {
        return expressAdView.getBoundData();
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        // Can be set or replaced at any time, because the relay reads this field on each event; it
        // only has an effect for video items, since only they get the relay.
        this.mediaListener = listener;
    }

    @Override
    public View fetchExpressAdView() {
        return getExpressAdView2();
    }
}
