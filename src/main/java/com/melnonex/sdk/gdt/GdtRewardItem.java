/*
 * Wraps a loaded RewardVideoAD so the reward ad can show it later. show checks hasShown and the
 * expiry time, and logs a debug message instead of showing when either check fails; destroy does
 * nothing.
 */
package com.melnonex.sdk.gdt;

import android.os.SystemClock;

import com.melnonex.sdk.RewardAdItem;
import com.melnonex.sdk.device2.SdkLogger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GdtRewardItem implements RewardAdItem {
    private RewardVideoAD rewardVideoAd;

    public GdtRewardItem(RewardVideoAD rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public String getSdkTag() {
        return "gdt_channel";
    }

    // Shows the ad only once and only while it is more than one second away from expiring
    @Override
    public void show() {
        if (!rewardVideoAd.hasShown()) {
            long delta = 1000;
            // Subtracts a 1000 ms margin; for example, an expiry of 60000 gives a cutoff of 59000,
            // so the ad shows at elapsedRealtime 58999 but not at 59000.
            long expireTimestamp = rewardVideoAd.getExpireTimestamp() - delta;
            if (SystemClock.elapsedRealtime() < expireTimestamp) {
                rewardVideoAd.showAD();
            } else {
                SdkLogger.logDebug("激励视频广告已过期，请再次请求广告后进行广告展示！");
            }
        } else {
            SdkLogger.logDebug("此条广告已经展示过，请再次请求广告后进行广告展示！");
        }
    }

    @Override
    public void destroy() {

    }
}
