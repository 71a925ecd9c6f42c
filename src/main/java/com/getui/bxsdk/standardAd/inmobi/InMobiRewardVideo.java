package com.getui.bxsdk.standardAd.inmobi;

import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideo;
import com.inmobi.ads.InMobiNative;

/**
 * Reward video result that keeps the InMobiNative it was built from.
 */
public final class InMobiRewardVideo extends BXRewardVideo {

    private InMobiNative inMobiNative;

    public InMobiRewardVideo(InMobiNative inMobiNative){
        this.inMobiNative = inMobiNative;
    }

    @Override
    public void show() {
        inMobiNative.load();
    }

}
