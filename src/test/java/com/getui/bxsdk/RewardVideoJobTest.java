package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideo;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;

import org.junit.Test;

/** J10 reward video: load, show, reward, complete, dismiss. */
public class RewardVideoJobTest extends BxJobBase {

    @Test
    public void rewardVideoPlaysAndRewards() {
        init();
        Calls calls = new Calls();
        bx.startRewardVideoAD(activity, "pos_gdt", new BXConfig.Builder().build(), calls.as(BXRewardVideoAdListener.class));
        assertTrue(calls.toString(), calls.await("loadSuccess"));
        assertEquals(2, calls.arg("loadSuccess", 0));
        ((BXRewardVideo) calls.arg("loadSuccess", 1)).show();
        assertTrue(calls.toString(), calls.await("onAdDismiss"));
        assertEquals("[loadSuccess, onAdShow, onRewardVerify, onVideoComplete, onAdDismiss]", calls.toString());
        assertTrue(until(() -> events("pos_gdt").contains("1101")));
    }
}
