/*
 * Abstract handle delivered by BXInterstitialListener.loadSuccess; subclasses supply show.
 */
package com.getui.bxsdk.standardAd.interstitialAd;

public abstract class BXInterstitialAd {

    /**
     * 插入式广告的展示载体
     * 需要在广告渲染成功之后在展示
     */
    public abstract void show();

}
