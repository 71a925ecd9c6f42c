/*
 * Requests one CSJ express interstitial and, when it loads, hands the spot an SdkCallback that
 * wraps the ad. Nothing is rendered at load time: the callback's show renders the ad and then
 * shows it on the stored activity, and its destroy releases the ad. Load errors, a null or empty
 * list and exceptions while starting the request all call retryNextChannel. The interaction
 * listener forwards dismiss, click and show to the spot and reports events for click and show.
 */
package com.melnonex.sdk.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.melnonex.sdk.BDAdvanceInteractionAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkCallback;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;

import java.util.List;

/**
 * Loads one CSJ express interstitial and hands it to the spot; the spot's showAd renders and shows
 * it, destroy releases it. Events are reported with platform 1.
 */
public class CsjInteractionLoader {
    private Activity activity;
    private BDAdvanceInteractionAd interactionAd;
    private ChannelConfig adConfig;

    public CsjInteractionLoader(Activity activity, BDAdvanceInteractionAd interactionAd, ChannelConfig adConfig) {
        this.activity = activity;
        this.interactionAd = interactionAd;
        this.adConfig = adConfig;
    }

    /**
     * Asynchronous: returns after the request is issued, and the outcome arrives through the
     * listener.
     */
    public void loadAd() {
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.positionId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            EventReporter.getInstance().reportEvent(activity, 3, 1, adConfig.positionId, 1008);
            adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[csj] " + code + message);
                    // Reports the SDK's own error code, unlike the fixed codes used for an empty
                    // list or a thrown exception.
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, code);
                    interactionAd.retryNextChannel();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A load callback with no ads is handled like an error, reported with code
                    // 1011.
                    if (list == null || list.isEmpty()) {
                        EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1011);
                        interactionAd.retryNextChannel();
                        return;
                    }
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1009);
                    // Only the first ad is used; it is final so the anonymous callback below can
                    // capture it.
                    final TTNativeExpressAd ad = list.get(0);
                    // Bound before the callback is handed over, so events raised once the spot
                    // shows the ad reach this loader.
                    bindInteractionListener(ad);
                    interactionAd.onInteractionAdLoaded(new SdkCallback() {
                        @Override
                        public String getSdkTag() {
                            return "csj_channel";
                        }

                        @Override
                        public void show() {
                            // Rendering happens here rather than on load, so every call to show
                            // starts a render immediately before showing.
                            ad.render();
                            ad.showInteractionExpressAd(activity);
                        }

                        @Override
                        public void destroy() {
                            // Releases the CSJ ad object; when that happens is up to the spot,
                            // through this callback.
                            ad.destroy();
                        }
                    });
                }
            });
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1010);
            interactionAd.retryNextChannel();
        }
    }

    private void bindInteractionListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // Dismissal only closes the spot; no event is reported for it.
                interactionAd.notifyAdClose();
            }

            @Override
            public void onAdClicked(View view, int type) {
                EventReporter.getInstance().reportEvent(activity, 6, 1, adConfig.positionId, 1024);
                interactionAd.notifyAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                EventReporter.getInstance().reportEvent(activity, 5, 1, adConfig.positionId, 1023);
                interactionAd.notifyAdShow();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                SdkLogger.logInfo("[csj] render fail " + code + message);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }
        });
    }
}
