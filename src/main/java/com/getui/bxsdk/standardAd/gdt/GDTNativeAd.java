/*
 * Adapts a GDT NativeExpressADView to the BXNativeAd interface. The view itself serves as the ad
 * view, and rendering and destruction delegate to it. Video events reach the caller through a
 * NativeExpressMediaListener that relays only start, pause and completion.
 */
package com.getui.bxsdk.standardAd.gdt;

import android.view.View;
import android.view.ViewGroup;

import com.getui.bxsdk.standardAd.feedAd.BXExpressVideoAdListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAd;
import com.getui.bxsdk.standardAd.feedAd.BXNativeDownloadListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

public final class GDTNativeAd implements BXNativeAd {
    private BXNativeDownloadListener downloadListener;
    private NativeExpressADView expressView;

    public GDTNativeAd(NativeExpressADView adView) {
        this.expressView = adView;
    }

    @Override
    public final View getExpressAdView(ViewGroup viewGroup) {
        return expressView;
    }

    @Override
    public final int getImageMode() {
        // A pattern type of 2 returns 3 and every other pattern type returns 4, the same values
        // TTNativeAd2 yields for SDK mode 5 and for unmapped modes.
        final int AD_PATTERN_NATIVE_VIDEO = 2;
        return expressView.getBoundData().getAdPatternType() != AD_PATTERN_NATIVE_VIDEO ? 4 : 3;
    }

    @Override
    public final void setDownloadListener(BXNativeDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public final int getInteractionType() {
        // Always -1 regardless of the ad, whereas TTNativeAd2 passes the SDK's own interaction
        // type through.
        return -1;
    }

    @Override
    public final void render() {
        expressView.render();
    }

    @Override
    public final void destroy() {
        expressView.destroy();
    }

    @Override
    public final void setVideoAdListener(final BXExpressVideoAdListener videoAdListener) {
        // A null listener registers nothing. Otherwise onVideoStart, onVideoPause and
        // onVideoComplete map to onVideoAdStartPlay, onVideoAdPaused and onVideoAdComplete. The
        // init, loading, cached, ready, error and page callbacks are left empty, so no load,
        // progress, error or retry event is delivered.
        if (videoAdListener != null) {
            expressView.setMediaListener(new NativeExpressMediaListener() {
                @Override
                public void onVideoInit(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onVideoLoading(NativeExpressADView nativeExpressADView) {

                }

                public void onVideoCached(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {

                }

                @Override
                public void onVideoStart(NativeExpressADView nativeExpressADView) {
                    videoAdListener.onVideoAdStartPlay();
                }

                @Override
                public void onVideoPause(NativeExpressADView nativeExpressADView) {
                    videoAdListener.onVideoAdPaused();
                }

                @Override
                public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                    videoAdListener.onVideoAdComplete();
                }

                @Override
                public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

                }

                @Override
                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

                }
            });
        }
    }
}
