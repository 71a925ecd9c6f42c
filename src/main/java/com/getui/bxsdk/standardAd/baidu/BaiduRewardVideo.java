/*
 * Adapts a loaded Baidu RewardVideoAd to BXRewardVideo, and show forwards directly without
 * checking for an Activity.
 */
package com.getui.bxsdk.standardAd.baidu;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideo;

public final class BaiduRewardVideo extends BXRewardVideo {

    private RewardVideoAd rewardVideoAd;

    public BaiduRewardVideo(RewardVideoAd rewardVideoAd){
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void show() {
        rewardVideoAd.show();
    }

}
