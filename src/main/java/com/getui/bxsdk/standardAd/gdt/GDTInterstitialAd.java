/*
 * Wraps a GDT UnifiedInterstitialAD as a BXInterstitialAd whose show() picks full-screen or popup
 * display from the showType string given at construction.
 */
package com.getui.bxsdk.standardAd.gdt;

import android.app.Activity;

import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.lang.ref.WeakReference;

public final class GDTInterstitialAd extends BXInterstitialAd {
    private UnifiedInterstitialAD interstitialAd;
    private WeakReference<Activity> activityRef;
    private String showType;

    public GDTInterstitialAd(UnifiedInterstitialAD interstitialAD, WeakReference<Activity> activityRef, String showType) {
        this.interstitialAd = interstitialAD;
        this.activityRef = activityRef;
        this.showType = showType;
    }

    /**
     * Leaves activityRef null, so this form only suits showType "2"; with "1", show() does
     * nothing.
     */
    public GDTInterstitialAd(UnifiedInterstitialAD interstitialAD, String showType) {
        this.interstitialAd = interstitialAD;
        this.showType = showType;
    }

    @Override
    public final void show() {
        // showType must be non-null, since switching on a null String throws NullPointerException;
        // values other than "1" and "2" make show() a no-op.
        switch (showType) {
            case "1":
                //插屏类型 1.全屏广告 2.window popup
                if (activityRef != null && activityRef.get() != null) {
                    interstitialAd.showFullScreenAD(activityRef.get());
                }
                break;
            case "2":
                interstitialAd.showAsPopupWindow();
                break;
            default:
                break;
        }
    }
}
