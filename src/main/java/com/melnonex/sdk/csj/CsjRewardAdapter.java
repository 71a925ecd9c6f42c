/*
 * Requests one CSJ reward video sized by the spot, with orientation 1. Once it loads, the spot
 * receives a RewardAdItem whose show plays the video on the stored activity. Load errors and
 * exceptions while starting the request call retryLoad. The interaction listener forwards show,
 * bar click, close, completion and reward to the spot. It reports events for show, click and
 * completion, and only logs video errors.
 */
package com.melnonex.sdk.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.melnonex.sdk.BDAdvanceRewardAd;
import com.melnonex.sdk.RewardAdItem;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;

/**
 * Loads one CSJ reward video and hands it to the spot as a RewardAdItem; relays its events to the
 * spot. Events are reported with platform 1.
 */
public class CsjRewardAdapter {
    private Activity activity;
    private BDAdvanceRewardAd rewardAd;
    private ChannelConfig adConfig;

    public CsjRewardAdapter(Activity activity, BDAdvanceRewardAd rewardAd, ChannelConfig adConfig) {
        this.activity = activity;
        this.rewardAd = rewardAd;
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
                    .setImageAcceptedSize(rewardAd.getWidth(), rewardAd.getHeight())
                    .setAdCount(1)
                    .setOrientation(1)
                    .build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            EventReporter.getInstance().reportEvent(activity, 3, 1, adConfig.positionId, 1008);
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[csj] " + code + message);
                    // Reports the SDK's own error code, while a thrown exception below uses the
                    // fixed code 1010.
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, code);
                    rewardAd.retryLoad();
                }

                @Override
                public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1009);
                    // Bound before the item is handed over, so callbacks raised once the spot
                    // calls show reach this loader.
                    bindInteractionListener(ad);
                    rewardAd.onAdLoaded(new RewardAdItem() {
                        @Override
                        public void show() {
                            // Plays on the activity given at construction, not on the activity
                            // that is current when show is called.
                            ad.showRewardVideoAd(activity);
                        }

                        @Override
                        public String getSdkTag() {
                            return "csj_channel";
                        }

                        @Override
                        public void destroy() {
                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {

                }
            });
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1010);
            rewardAd.retryLoad();
        }
    }

    private void bindInteractionListener(TTRewardVideoAd ad) {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                EventReporter.getInstance().reportEvent(activity, 5, 1, adConfig.positionId, 1023);
                rewardAd.notifyAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                EventReporter.getInstance().reportEvent(activity, 6, 1, adConfig.positionId, 1024);
                rewardAd.notifyAdClicked();
            }

            @Override
            public void onAdClose() {
                // Close is forwarded without reporting an event.
                rewardAd.notifyAdClose();
            }

            @Override
            public void onVideoComplete() {
                // Completion reports its own event, separate from the ones for show and click,
                // before notifying the spot.
                EventReporter.getInstance().reportEvent(activity, 7, 1, adConfig.positionId, 1025);
                rewardAd.notifyPlayCompleted();
            }

            @Override
            public void onVideoError() {
                SdkLogger.logInfo("[csj] onVideoError");
            }

            @Override
            public void onRewardVerify(boolean verify, int amount, String name) {
                rewardAd.notifyReward();
            }

            @Override
            public void onSkippedVideo() {

            }
        });
    }
}
