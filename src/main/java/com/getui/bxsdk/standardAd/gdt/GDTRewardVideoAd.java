/*
 * Wraps a GDT RewardVideoAD as a BXRewardVideo that is shown on an Activity held through a weak
 * reference, so the wrapper does not keep that Activity alive.
 */
package com.getui.bxsdk.standardAd.gdt;

import android.app.Activity;

import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.lang.ref.WeakReference;

public final class GDTRewardVideoAd extends BXRewardVideo {
    private RewardVideoAD rewardVideoAd;
    private WeakReference<Activity> activityRef;

    public GDTRewardVideoAd(RewardVideoAD rewardVideoAd, WeakReference<Activity> activityRef) {
        this.rewardVideoAd = rewardVideoAd;
        this.activityRef = activityRef;
    }

    @Override
    public final void show() {
        // activityRef must be non-null; if its Activity was collected, nothing is shown.
        if (activityRef.get() != null) {
            rewardVideoAd.showAD(activityRef.get());
        }
    }
}
