/*
 * Abstract handle delivered by BXRewardVideoAdListener.loadSuccess; subclasses supply show.
 */
package com.getui.bxsdk.standardAd.rewardAd;

public abstract class BXRewardVideo {

    /**
     * 显示广告
     */
    public abstract void show();


}
