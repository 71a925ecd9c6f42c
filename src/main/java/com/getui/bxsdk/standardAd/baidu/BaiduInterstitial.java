/*
 * Adapts a loaded Baidu InterstitialAd to BXInterstitialAd and shows it on an Activity that is
 * held only weakly.
 */
package com.getui.bxsdk.standardAd.baidu;

import android.app.Activity;

import com.baidu.mobads.InterstitialAd;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialAd;

import java.lang.ref.WeakReference;

public final class BaiduInterstitial extends BXInterstitialAd {

    private InterstitialAd interstitialAd;
    WeakReference<Activity> activityRef;

    public BaiduInterstitial(InterstitialAd interstitialAd,WeakReference<Activity> activityRef){
        this.interstitialAd = interstitialAd;
        this.activityRef = activityRef;
    }

    @Override
    public void show() {
        // If the reference is null or the Activity has been collected, show does nothing and
        // reports nothing.
        if(activityRef != null && activityRef.get() != null){
            interstitialAd.showAd(activityRef.get());
        }
    }
}
