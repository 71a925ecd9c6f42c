/*
 * Takes a bxm interstitial through two stages, load and then render, for one spot and position id.
 * The load callback reports 1014, attaches the interaction listener and calls render. Only
 * onRenderSuccess hands the spot a SdkCallback, so the spot never receives an ad that failed to
 * render. Load errors (1013) and setup exceptions (1015) send the spot to its next channel. A
 * render failure does the same but is not reported. Show and click are reported with 1017 and 1018
 * before the spot is told.
 */
package com.melnonex.sdk.bxm;

import android.app.Activity;

import com.melnonex.sdk.BDAdvanceInteractionAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkCallback;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.interaction.BxmInteractionAd;

/**
 * Loads and renders one bxm interstitial; once rendered it is handed to the spot, whose showAd
 * shows it. Load error or render failure moves the spot to its next channel.
 */
public class BxmInteractionLoader {

    private Activity activity;
    private BDAdvanceInteractionAd interactionAd;
    private ChannelConfig adInfo;

    public BxmInteractionLoader(Activity activity, BDAdvanceInteractionAd interactionAd, ChannelConfig adInfo) {
        this.activity = activity;
        this.interactionAd = interactionAd;
        this.adInfo = adInfo;
    }

    public void loadAd() {
        try {
            BxmAdNative nativeAd = BxmAdSDK.getBxmAdManager().createAdNative(activity);

            BxmAdParam adParam = new BxmAdParam.Builder()
                    .setAdToken(adInfo.positionId)
                    .build();

            EventReporter.getInstance().reportEvent(activity, 3, 3, adInfo.positionId, 1012);

            nativeAd.loadInteractionAd(adParam, new BxmAdNative.BxmInteractionAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[bxm]  code == " + code + "   msg == " + message);
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1013);
                    interactionAd.retryNextChannel();
                }

                @Override
                public void onInteractionAdLoad(BxmInteractionAd ad) {
                    SdkLogger.logInfo("[bxm]  onInteractionAdLoad");
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1014);
                    // Binding comes before render, so the render callbacks reach this listener.
                    bindInteractionListener(ad);
                    ad.render();
                }
            });
        } catch (Exception e) {
            SdkLogger.logInfo("[bxm] " + e.getMessage());
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1015);
            interactionAd.retryNextChannel();
        }
    }

    /**
     * ad is final so the SdkCallback built in onRenderSuccess can call showInteractionAd on it
     * later.
     */
    private void bindInteractionListener(final BxmInteractionAd ad) {
        ad.setAdInteractionListener(new BxmInteractionAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // Dismiss maps to the spot's close notification, with no report.
                interactionAd.notifyAdClose();
            }

            @Override
            public void onAdShow() {
                EventReporter.getInstance().reportEvent(activity, 5, 3, adInfo.positionId, 1017);
                interactionAd.notifyAdShow();
            }

            @Override
            public void onAdClicked() {
                EventReporter.getInstance().reportEvent(activity, 6, 3, adInfo.positionId, 1018);
                interactionAd.notifyAdClicked();
            }

            @Override
            public void onRenderSuccess() {
                // The callback's show displays this rendered ad; its destroy releases nothing.
                interactionAd.onInteractionAdLoaded(new SdkCallback() {
                    @Override
                    public String getSdkTag() {
                        return "bxm_channel";
                    }

                    @Override
                    public void show() {
                        ad.showInteractionAd();
                    }

                    @Override
                    public void destroy() {
                    }
                });
            }

            @Override
            public void onRenderFail() {
                // No event is reported for a render failure, unlike a load error.
                interactionAd.retryNextChannel();
            }
        });
    }
}
