/*
 * Loads one bxm reward video for a spot, passing the position id as token and the activity id set
 * beforehand. On load it reports 1014, attaches the interaction listener and gives the spot a
 * RewardAdItem whose show plays the video in the activity given at construction. Load errors
 * (1013) and setup exceptions (1015) make the spot call retryLoad. Show and click are reported
 * with 1017 and 1018. Close, completion and reward verification are relayed to the spot, while a
 * play error is only logged.
 */
package com.melnonex.sdk.bxm;

import android.app.Activity;

import com.melnonex.sdk.BDAdvanceRewardAd;
import com.melnonex.sdk.RewardAdItem;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.rewardvideo.BxmRewardVideoAd;

/**
 * Loads one bxm reward video (with the spot's activity id) and hands it to the spot as a
 * RewardAdItem; relays its events to the spot.
 */
public class RewardChannel {

    private Activity activity;
    private BDAdvanceRewardAd rewardAd;
    private ChannelConfig adInfo;
    /**
     * This stays null unless setActivityId runs, and load reads it only when building the
     * parameters, so it must be set before load.
     */
    private String activityId;

    public RewardChannel(Activity activity, BDAdvanceRewardAd rewardAd, ChannelConfig adInfo) {
        this.activity = activity;
        this.rewardAd = rewardAd;
        this.adInfo = adInfo;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void load() {
        try {
            BxmAdNative nativeAd = BxmAdSDK.getBxmAdManager().createAdNative(activity);

            BxmAdParam adParam = new BxmAdParam.Builder()
                    .setAdToken(adInfo.positionId)
                    .setActivityId(activityId)
                    .build();

            EventReporter.getInstance().reportEvent(activity, 3, 3, adInfo.positionId, 1012);

            nativeAd.loadRewardVideoAd(adParam, new BxmAdNative.BxmRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[bxm]  code == " + code + "   msg == " + message);
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1013);
                    rewardAd.retryLoad();
                }

                @Override
                public void onRewardVideoAdLoad(final BxmRewardVideoAd ad) {
                    SdkLogger.logInfo("[bxm]  onRewardVideoAdLoad");
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1014);
                    // The listener goes on before the item reaches the spot, so events from a show
                    // started right away are relayed.
                    bindInteractionListener(ad);
                    rewardAd.onAdLoaded(new RewardAdItem() {
                        @Override
                        public void show() {
                            // Plays in the activity passed at construction, not in one supplied at
                            // show time.
                            ad.showRewardVideoAd(activity);
                        }

                        @Override
                        public String getSdkTag() {
                            return "bxm_channel";
                        }

                        @Override
                        public void destroy() {
                        }
                    });
                }
            });
        } catch (Exception e) {
            SdkLogger.logInfo("[bxm] " + e.getMessage());
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1015);
            rewardAd.retryLoad();
        }
    }

    private void bindInteractionListener(BxmRewardVideoAd ad) {
        ad.setRewardVideoAdInteractionListener(new BxmRewardVideoAd.RewardVideoInteractionListener() {
            @Override
            public void onAdShow() {
                EventReporter.getInstance().reportEvent(activity, 5, 3, adInfo.positionId, 1017);
                rewardAd.notifyAdShow();
            }

            @Override
            public void onAdClicked() {
                EventReporter.getInstance().reportEvent(activity, 6, 3, adInfo.positionId, 1018);
                rewardAd.notifyAdClicked();
            }

            @Override
            public void onAdClose() {
                rewardAd.notifyAdClose();
            }

            @Override
            public void onPlayCompleted() {
                rewardAd.notifyPlayCompleted();
            }

            @Override
            public void onPlayError() {
                // A play error is only logged: the spot gets no notification and no event is
                // reported.
                SdkLogger.logInfo("[bxm]  onPlayError");
            }

            @Override
            public void onRewardVerify() {
                // Reward verification is relayed to the spot without a report.
                rewardAd.notifyReward();
            }
        });
    }
}
