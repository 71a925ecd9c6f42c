/*
 * Wraps an openadsdk reward video ad as a BXRewardVideo, shown on an Activity held through a weak
 * reference.
 */
package com.getui.bxsdk.standardAd.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideo;

import java.lang.ref.WeakReference;

public final class TTRewardVideoAd2 extends BXRewardVideo {
    private TTRewardVideoAd rewardVideoAd;
    private WeakReference<Activity> activityRef;

    public TTRewardVideoAd2(TTRewardVideoAd rewardVideoAd, WeakReference<Activity> activityRef) {
        this.rewardVideoAd =rewardVideoAd;
        this.activityRef = activityRef;
    }

    @Override
    public final void show() {
        // activityRef must be non-null; if its Activity was collected, nothing is shown.
        if (activityRef.get() != null) {
            rewardVideoAd.showRewardVideoAd(activityRef.get());
        }
    }
}
