/*
 * Loads one banner from the com.qq.e ad SDK into a container supplied by the caller, and passes
 * the banner's lifecycle back to the owning BDAdvanceBannerAd. loadBanner initializes the SDK with
 * the channel's appId and builds a UnifiedBannerView. That view's listener reports events through
 * EventReporter and forwards success, show and click to the banner ad. loadBanner then places the
 * view in the container, sized by getAdWidth and getAdHeight, and only then requests the ad. A
 * no-ad callback, or any exception during setup, sends control back through retryNextChannel;
 * destroy releases the view made by the last loadBanner.
 */
package com.melnonex.sdk.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.melnonex.sdk.BDAdvanceBannerAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdapter {
    private Activity activity;
    private ChannelConfig adConfig;
    private BDAdvanceBannerAd bannerAd;
    /**
     * Null until loadBanner builds it, and replaced on each later loadBanner call.
     */
    private UnifiedBannerView bannerView;
    private ViewGroup container;

    public GdtBannerAdapter(Activity activity, ChannelConfig adConfig,
                            BDAdvanceBannerAd bannerAd, ViewGroup container) {
        this.activity = activity;
        this.adConfig = adConfig;
        this.bannerAd = bannerAd;
        this.container = container;
    }

    public void loadBanner() {
        try {
            SdkInitializer.initialize(activity, adConfig.appId);
            bannerView = new UnifiedBannerView(activity, adConfig.positionId,
                    new UnifiedBannerADListener() {
                        public void onNoAD(AdError adError) {
                            // The int code is turned into text and joined to the message with no
                            // separator.
                            SdkLogger.logInfo(adError.getErrorCode() + adError.getErrorMsg());
                            // The SDK's own error code is reported here, where the other load
                            // outcomes use fixed codes.
                            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, adError.getErrorCode());
                            // Hands control back to the owning banner ad so it can try its next
                            // configured channel; this adapter does nothing further for the
                            // request.
                            bannerAd.retryNextChannel();
                        }

                        public void onADReceive() {
                            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1009);
                            bannerAd.notifyAdSuccess();
                        }

                        public void onADExposure() {
                            EventReporter.getInstance().reportEvent(activity, 5, 2, adConfig.positionId, 1023);
                            bannerAd.notifyAdShow();
                        }

                        public void onADClosed() {

                        }

                        public void onADClicked() {
                            EventReporter.getInstance().reportEvent(activity, 6, 2, adConfig.positionId, 1024);
                            bannerAd.notifyAdClicked();
                        }

                        public void onADLeftApplication() {

                        }

                        public void onADOpenOverlay() {

                        }

                        public void onADCloseOverlay() {

                        }
                    });
            bannerView.setRefresh(0);
            // Clears anything already in the container, such as a banner from an earlier load, so
            // only this view remains.
            container.removeAllViews();
            // The view is attached before loadAD, so the container holds an empty view of the
            // computed size until onADReceive or onNoAD.
            container.addView(bannerView, new ViewGroup.LayoutParams(getAdWidth(), getAdHeight()));
            // The request event is reported just before loadAD; each later outcome reports another
            // event for the same positionId.
            EventReporter.getInstance().reportEvent(activity, 3, 2, adConfig.positionId, 1008);
            bannerView.loadAD();
        } catch (Exception e) {
            // Any exception from initialization, view creation or layout is reported with 1010 and
            // handled like a no-ad result.
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1010);
            bannerAd.retryNextChannel();
        }
    }

    // A non-positive width falls back to MATCH_PARENT (-1)
    private int getAdWidth() {
        int width = bannerAd.getAcceptedWidth();
        if (width <= 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return width;
    }

    /**
     * Works like getAdWidth but falls back to the banner ad's default height; for example, an
     * accepted height of 0 with a default of 150 gives 150.
     */
    private int getAdHeight() {
        int height = bannerAd.getAcceptedHeight();
        if (height <= 0) {
            height = bannerAd.getDefaultHeight();
        }
        return height;
    }

    /**
     * Does nothing if loadBanner never created a view.
     */
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
