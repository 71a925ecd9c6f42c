/*
 * Wraps one NativeUnifiedADData so the feed code can use it through BDAdvanceFeedItem, while also
 * exposing the native data API to callers that know this channel. Most getters read directly from
 * the wrapped ad. The null-checked ones return null or -1 when no ad is wrapped, and the rest call
 * the ad directly. setEventListener puts a relay in front of the caller's listener, so each
 * exposure, click, error and status change goes first to the owning GdtFeedAdapter and only then
 * to the caller. Several interface methods return fixed null or 0 values or do nothing, while
 * separate methods such as getAdDesc and getImageUrl read the real data.
 */
package com.melnonex.sdk.gdt;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.BDAdvanceFeedItem;
import com.melnonex.sdk.BDAdvanceFeedListener;
import com.melnonex.sdk.device2.SdkLogger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtFeedItem implements BDAdvanceFeedItem {
    private NativeUnifiedADData nativeAd;
    private GdtFeedAdapter feedAdapter;

    public GdtFeedItem(NativeUnifiedADData nativeAd, GdtFeedAdapter feedAdapter) {
        this.nativeAd = nativeAd;
        this.feedAdapter = feedAdapter;
    }

    @Override
    public String getSdkTag() {
        // Every item class in this package returns this same tag.
        return "gdt_channel";
    }

    @Override
    public void destroy() {
        // Unlike the null-checked getters, this calls the wrapped ad directly.
        nativeAd.destroy();
    }

    @Override
    public void resume() {
        nativeAd.resume();
    }

    @Override
    public int getImageMode() {
        // Always 0, whatever layout the wrapped ad has; getPatternType reports the SDK's pattern
        // type.
        return 0;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    public NativeUnifiedADData getNativeAdData() {
        return nativeAd;
    }

    public int getPatternType() {
        // Gives -1 when no ad is wrapped, so callers can tell that case apart from a real pattern
        // type.
        if (nativeAd != null) {
            return nativeAd.getAdPatternType();
        }
        return -1;
    }

    /**
     * container is cast to NativeAdContainer before binding, so any other ViewGroup throws
     * ClassCastException; clickables names the views the SDK watches for clicks.
     */
    public void bindToView(Activity activity, ViewGroup container, @Nullable ViewGroup.LayoutParams params, @NonNull List<View> clickables) {
        if (nativeAd != null) {
            nativeAd.bindAdToView(activity, (NativeAdContainer) container, null, clickables);
        }
    }

    /**
     * listener must be non-null, because each relay method calls it without a check.
     */
    public void setEventListener(final NativeADEventListener listener) {
        if (nativeAd != null) {
            nativeAd.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    // The adapter is notified first, so the feed ad's show event fires before the
                    // caller's callback.
                    feedAdapter.onItemExposed();
                    listener.onADExposed();
                }

                @Override
                public void onADClicked() {
                    feedAdapter.onItemClicked();
                    listener.onADClicked();
                }

                @Override
                public void onADError(AdError adError) {
                    SdkLogger.logInfo(adError.getErrorCode() + adError.getErrorMsg());
                    // This also makes the feed ad retry its next channel, via
                    // GdtFeedAdapter.onItemError.
                    feedAdapter.onItemError();
                    listener.onADError(adError);
                }

                @Override
                public void onADStatusChanged() {
                    feedAdapter.onItemStatusChanged();
                    listener.onADStatusChanged();
                }
            });
        }
    }

    @Override
    public String getTitle() {
        if (nativeAd != null) {
            return nativeAd.getTitle();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    /**
     * Does nothing; for this channel, binding goes through bindToView and setEventListener.
     */
    @Override
    public void registerViewForInteraction(@NonNull ViewGroup adContainer, @NonNull List<View> clickables, BDAdvanceFeedListener.AdInteractionListener listener) {

    }

    public String getAdDesc() {
        if (nativeAd != null) {
            return nativeAd.getDesc();
        }
        return null;
    }

    public String getImageUrl() {
        if (nativeAd != null) {
            return nativeAd.getImgUrl();
        }
        return null;
    }

    public String getIconUrl() {
        if (nativeAd != null) {
            return nativeAd.getIconUrl();
        }
        return null;
    }

    public int getEcpm() {
        if (nativeAd != null) {
            return nativeAd.getECPM();
        }
        // -1 stands for "no ad wrapped"; otherwise the SDK's value is returned unchanged.
        return -1;
    }

    public List<String> getImageUrls() {
        if (nativeAd != null) {
            return nativeAd.getImgList();
        }
        return null;
    }

    /**
     * From here on, the app-download and video accessors call the wrapped ad with no null check.
     */
    public boolean isAppAd() {
        return nativeAd.isAppAd();
    }

    public int getAppStatus() {
        return nativeAd.getAppStatus();
    }

    public int getProgress() {
        return nativeAd.getProgress();
    }

    public long getDownloadCount() {
        return nativeAd.getDownloadCount();
    }

    public int getAppScore() {
        return nativeAd.getAppScore();
    }

    public double getAppPrice() {
        return nativeAd.getAppPrice();
    }

    public void negativeFeedback() {
        nativeAd.negativeFeedback();
    }

    public boolean isSameAdData(GdtFeedItem that) {
        // Returns false when this item holds no ad, and in that case that is never read; otherwise
        // that must be non-null and the SDK's equalsAdData decides.
        if (nativeAd != null && nativeAd.equalsAdData(that.getNativeAdData())) {
            return true;
        }
        return false;
    }

    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        // When an ad is wrapped, the SDK plays its video into mediaView with the given options and
        // reports to listener; otherwise this does nothing.
        if (nativeAd != null) {
            nativeAd.bindMediaView(mediaView, videoOption, listener);
        }
    }

    public int getVideoDuration() {
        return nativeAd.getVideoDuration();
    }

    public int getPictureWidth() {
        return nativeAd.getPictureWidth();
    }

    public int getPictureHeight() {
        return nativeAd.getPictureHeight();
    }

    public String getEcpmLevel() {
        return nativeAd.getECPMLevel();
    }

    public void startVideo() {
        nativeAd.startVideo();
    }

    public void pauseVideo() {
        nativeAd.pauseVideo();
    }

    public void resumeVideo() {
        nativeAd.resumeVideo();
    }

    public void stopVideo() {
        nativeAd.stopVideo();
    }

    public void setVideoMute(boolean isMute) {
        nativeAd.setVideoMute(isMute);
    }

    public int getVideoCurrentPosition() {
        return nativeAd.getVideoCurrentPosition();
    }
}
