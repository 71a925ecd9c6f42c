/*
 * Holds an InMobiNative behind the BXInterstitialAd type so it can be returned wherever an
 * interstitial is expected.
 */
package com.getui.bxsdk.standardAd.inmobi;

import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialAd;
import com.inmobi.ads.InMobiNative;

public final  class InMobiInterstitial extends BXInterstitialAd {

    private InMobiNative inMobiNative;

    public InMobiInterstitial(InMobiNative inMobiNative){
        this.inMobiNative = inMobiNative;
    }



    @Override
    public void show() {
    }


}
