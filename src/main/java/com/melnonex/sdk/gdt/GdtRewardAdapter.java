/*
 * Loads a rewarded video from the com.qq.e SDK for a BDAdvanceRewardAd, with this object acting as
 * the SDK listener. loadAd initializes the SDK and starts the request. onADLoad wraps the loaded
 * RewardVideoAD in a GdtRewardItem and hands it over, leaving display to that item. Later
 * callbacks report events and forward exposure, reward, click, completion and close to the reward
 * ad. Setup exceptions and onError both call retryLoad.
 */
package com.melnonex.sdk.gdt;

import android.app.Activity;

import com.melnonex.sdk.BDAdvanceRewardAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.zennerix.sdk.ad.util.BxmLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardAdapter implements RewardVideoADListener {
    private Activity activity;
    private BDAdvanceRewardAd rewardAd;
    private ChannelConfig adConfig;
    private RewardVideoAD rewardVideoAd;

    public GdtRewardAdapter(Activity activity, BDAdvanceRewardAd rewardAd, ChannelConfig adConfig) {
        this.activity = activity;
        this.rewardAd = rewardAd;
        this.adConfig = adConfig;
    }

    public void loadAd() {
        try {
            SdkInitializer.initialize(activity, adConfig.appId);
            rewardVideoAd = new RewardVideoAD(activity, adConfig.positionId, this);
            EventReporter.getInstance().reportEvent(activity, 3, 2, adConfig.positionId, 1008);
            rewardVideoAd.loadAD();
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1010);
            rewardAd.retryLoad();
        }
    }

    public void onADLoad() {
        EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1009);
        // Wraps the field that loadAd assigned before loadAD started the request.
        GdtRewardItem rewardItem = new GdtRewardItem(rewardVideoAd);
        rewardAd.onAdLoaded(rewardItem);
    }

    public void onVideoCached() {

    }

    public void onADShow() {
        // Only logged; exposure is what gets reported as the show event.
        BxmLog.log("[gdt] onADShow");
    }

    public void onADExpose() {
        EventReporter.getInstance().reportEvent(activity, 5, 2, adConfig.positionId, 1023);
        rewardAd.notifyAdShow();
    }

    public void onReward() {
        // The reward is forwarded without an event report.
        rewardAd.notifyReward();
    }

    public void onADClick() {
        EventReporter.getInstance().reportEvent(activity, 6, 2, adConfig.positionId, 1024);
        rewardAd.notifyAdClicked();
    }

    public void onVideoComplete() {
        // The only callback here that reports event type 7, with code 1025.
        EventReporter.getInstance().reportEvent(activity, 7, 2, adConfig.positionId, 1025);
        rewardAd.notifyPlayCompleted();
    }

    public void onADClose() {
        rewardAd.notifyAdClose();
    }

    public void onError(AdError adError) {
        SdkLogger.logInfo(adError.getErrorCode() + adError.getErrorMsg());
        EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, adError.getErrorCode());
        rewardAd.retryLoad();
    }
}
