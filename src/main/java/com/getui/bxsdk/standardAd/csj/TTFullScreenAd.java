/*
 * Wraps an openadsdk full-screen video ad as a BXInterstitialAd and shows it on an Activity held
 * only through a weak reference, so the wrapper does not keep that Activity from being collected.
 */
package com.getui.bxsdk.standardAd.csj;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialAd;

import java.lang.ref.WeakReference;

public final class TTFullScreenAd extends BXInterstitialAd {
    private TTFullScreenVideoAd fullScreenAd;
    private WeakReference<Activity> activityRef;


    public TTFullScreenAd(@NonNull TTFullScreenVideoAd fullScreenAd, @NonNull WeakReference<Activity> activityRef) {
        this.fullScreenAd = fullScreenAd;
        this.activityRef = activityRef;
    }

    @Override
    public final void show() {
        // If the Activity has been collected, show() silently does nothing.
        if (fullScreenAd != null && activityRef != null && activityRef.get() != null) {
            fullScreenAd.showFullScreenVideoAd(activityRef.get());
        }
    }
}
