/*
 * Loads a reward video on pos_gdt, shows it, and checks the full callback order up to dismissal as
 * well as the 1101 event. It then loads one on pos_inmobi, network 4, and after show waits only
 * for onAdShow.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideo;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;

import org.junit.Test;

/** J10 reward video: load, show, reward, complete, dismiss; an InMobi one shown. */
public class RewardVideoJobTest extends BxJobBase {

    @Test
    public void rewardVideoPlaysAndRewards() {
        init();
        Calls calls = new Calls();
        bx.startRewardVideoAD(activity, "pos_gdt", new BXConfig.Builder().build(), calls.as(BXRewardVideoAdListener.class));
        assertTrue(calls.toString(), calls.await("loadSuccess"));
        // 2 is the network number expected for pos_gdt.
        assertEquals(2, calls.arg("loadSuccess", 0));
        ((BXRewardVideo) calls.arg("loadSuccess", 1)).show();
        assertTrue(calls.toString(), calls.await("onAdDismiss"));
        // The exact list fixes the order: onAdShow, then reward verification, then completion,
        // then dismissal, with nothing extra.
        assertEquals("[loadSuccess, onAdShow, onRewardVerify, onVideoComplete, onAdDismiss]", calls.toString());
        assertTrue(until(() -> events("pos_gdt").contains("1101")));

        // an InMobi reward video is shown, not loaded again
        Calls inmobi = new Calls();
        bx.startRewardVideoAD(activity, "pos_inmobi", new BXConfig.Builder().build(), inmobi.as(BXRewardVideoAdListener.class));
        assertTrue(inmobi.toString(), inmobi.await("loadSuccess"));
        // 4 is the network number expected for pos_inmobi.
        assertEquals(4, inmobi.arg("loadSuccess", 0));
        ((BXRewardVideo) inmobi.arg("loadSuccess", 1)).show();
        assertTrue(inmobi.toString(), inmobi.await("onAdShow"));
    }
}
