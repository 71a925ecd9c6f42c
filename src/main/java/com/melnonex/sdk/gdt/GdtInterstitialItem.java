package com.melnonex.sdk.gdt;

import android.app.Activity;

import com.melnonex.sdk.device2.SdkCallback;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * Handed to the interaction ad on load. onSuccess shows the ad and onFailure releases it.
 */
public class GdtInterstitialItem implements SdkCallback {
    private Activity activity;
    private UnifiedInterstitialAD interstitialAd;

    public GdtInterstitialItem(Activity activity, UnifiedInterstitialAD interstitialAd) {
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public String getPayload() {
        return "gdt_channel";
    }

    @Override
    public void onSuccess() {
        // Requires interstitialAd to be non-null.
        interstitialAd.show();
    }

    @Override
    public void onFailure() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
