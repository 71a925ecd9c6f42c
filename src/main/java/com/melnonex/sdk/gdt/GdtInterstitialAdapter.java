/*
 * Loads an interstitial ad from the com.qq.e SDK for a BDAdvanceInteractionAd. loadAd initializes
 * the SDK, creates a UnifiedInterstitialAD and calls loadAD. That ad's anonymous listener reports
 * events and forwards exposure, click and close to the interaction ad. When the ad is received, it
 * is wrapped in a GdtInterstitialItem and handed over, and showing is left to that item. A no-ad
 * callback, or any exception during setup, falls back through retryNextChannel.
 */
package com.melnonex.sdk.gdt;

import android.app.Activity;

import com.melnonex.sdk.BDAdvanceInteractionAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.zennerix.sdk.ad.util.BxmLog;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAdapter {
    private Activity activity;
    private BDAdvanceInteractionAd interactionAd;
    private ChannelConfig adConfig;
    private UnifiedInterstitialAD interstitialAd;

    public GdtInterstitialAdapter(Activity activity, BDAdvanceInteractionAd interactionAd, ChannelConfig adConfig) {
        this.activity = activity;
        this.interactionAd = interactionAd;
        this.adConfig = adConfig;
    }

    public void loadAd() {
        try {
            SdkInitializer.initialize(activity, adConfig.appId);
            interstitialAd = new UnifiedInterstitialAD(activity, adConfig.positionId,
                    new UnifiedInterstitialADListener() {
                        public void onADReceive() {
                            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1009);
                            // interstitialAd is read from the field, which loadAd assigns before
                            // loadAD starts the request.
                            GdtInterstitialItem interstitialItem = new GdtInterstitialItem(activity, interstitialAd);
                            // Receiving the ad does not show it; display waits until show is
                            // called on the item.
                            interactionAd.onInteractionAdLoaded(interstitialItem);
                        }

                        public void onVideoCached() {

                        }

                        public void onNoAD(AdError adError) {
                            SdkLogger.logInfo(adError.getErrorCode() + adError.getErrorMsg());
                            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, adError.getErrorCode());
                            interactionAd.retryNextChannel();
                        }

                        public void onADOpened() {
                            // Opening is only logged; exposure is reported separately as the show
                            // event.
                            BxmLog.log("[gdt] onADOpened");
                        }

                        public void onADExposure() {
                            EventReporter.getInstance().reportEvent(activity, 5, 2, adConfig.positionId, 1023);
                            interactionAd.notifyAdShow();
                        }

                        public void onADClicked() {
                            EventReporter.getInstance().reportEvent(activity, 6, 2, adConfig.positionId, 1024);
                            interactionAd.notifyAdClicked();
                        }

                        public void onADLeftApplication() {

                        }

                        public void onADClosed() {
                            // Close is forwarded without an event report, unlike exposure and
                            // click.
                            interactionAd.notifyAdClose();
                        }
                    });
            EventReporter.getInstance().reportEvent(activity, 3, 2, adConfig.positionId, 1008);
            interstitialAd.loadAD();
        } catch (Exception e) {
            // Setup failures are reported with 1010 and handled like a no-ad result.
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1010);
            interactionAd.retryNextChannel();
        }
    }
}
