/*
 * Wraps an openadsdk express ad as a BXInterstitialAd; show() only calls render() on it and
 * attaches no view itself.
 */
package com.getui.bxsdk.standardAd.csj;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialAd;

public final class TTInterstitialAd extends BXInterstitialAd {
    private TTNativeExpressAd expressAd;

    public TTInterstitialAd(TTNativeExpressAd expressAd) {
        this.expressAd = expressAd;
    }

    @Override
    public final void show() {
        expressAd.render();
    }
}
