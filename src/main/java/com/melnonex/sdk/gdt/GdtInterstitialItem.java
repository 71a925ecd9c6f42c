/*
 * Holds the activity and the loaded UnifiedInterstitialAD. show calls the ad with no null check,
 * while destroy skips a null ad, and getSdkTag returns the same tag as the other item classes in
 * this package.
 */
package com.melnonex.sdk.gdt;

import android.app.Activity;

import com.melnonex.sdk.device2.SdkCallback;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * Handed to the interaction ad on load. show shows the ad and destroy releases it.
 */
public class GdtInterstitialItem implements SdkCallback {
    private Activity activity;
    private UnifiedInterstitialAD interstitialAd;

    public GdtInterstitialItem(Activity activity, UnifiedInterstitialAD interstitialAd) {
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public String getSdkTag() {
        return "gdt_channel";
    }

    @Override
    public void show() {
        interstitialAd.show();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
