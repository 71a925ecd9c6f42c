package com.getui.bxsdk.standardAd.inmobi;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideo;
import com.inmobi.ads.InMobiNative;

import java.lang.ref.WeakReference;

/**
 * Reward video result that keeps the InMobiNative it was built from.
 */
public final class InMobiRewardVideo extends BXRewardVideo {

    private InMobiNative inMobiNative;
    WeakReference<Activity> activityRef;

    public InMobiRewardVideo(InMobiNative inMobiNative, WeakReference<Activity> activityRef){
        this.inMobiNative = inMobiNative;
        this.activityRef = activityRef;
    }

    /**
     * Shows the loaded ad's primary view, screen wide, in a dialog over a live Activity. Its
     * impression, click and full-screen callbacks reach the loader's listener.
     */
    @Override
    public void show() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(inMobiNative.getPrimaryViewOfWidth(activity, content, content, activity.getResources().getDisplayMetrics().widthPixels));
            dialog.show();
        }
    }

}
