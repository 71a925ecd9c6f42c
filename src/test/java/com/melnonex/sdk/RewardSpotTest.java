/*
 * Loads the reward spot for each channel through BDAdvanceRewardAd with an activity id set, and
 * calls showAd after onAdLoad. For bxm, showAd starts BxmRewardVideoAdActivity, which the test
 * builds from the captured intent; it then checks reward, play completion, a video tracker
 * carrying the activity id, a click on the bar and a close through the skip text. The gdt and csj
 * spots play through alone and must report a fixed event list.
 */
package com.melnonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.getui.bxsdk.Calls;
import com.zennerix.sdk.ad.activity.BxmRewardVideoAdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** J17 reward spot: bxm (its screen, trackers with the activity id), gdt and csj channels. */
public class RewardSpotTest extends SpotTestBase {

    private Calls load(String spot) {
        Calls calls = new Calls();
        BDAdvanceRewardAd ad = new BDAdvanceRewardAd(activity, spot);
        // The activity id reappears as act=act42 in the bxm video tracker checked below.
        ad.setActivityId("act42");
        ad.setBdAdvanceRewardListener(calls.as(BDAdvanceRewardListener.class));
        ad.loadAD();
        assertTrue(spot + calls, calls.await("onAdLoad"));
        ad.showAd();
        return calls;
    }

    @Test
    public void rewardFromEachChannel() {
        initBd();
        Calls bxm = load("spot_bxm_video_act");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BxmRewardVideoAdActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(BxmRewardVideoAdActivity.class, intent).setup().get();
        assertTrue(bxm.toString(), bxm.await("onAdShow"));
        // By the time onReward is seen, onPlayCompleted must already be recorded, so has is
        // enough.
        assertTrue(bxm.toString(), bxm.await("onReward"));
        assertTrue(bxm.has("onPlayCompleted"));
        assertTrue(until(() -> server.trackerHits().contains("/track/video?ad=video_act&ev=start&act=act42")));
        screen.findViewById(id("bxm_sdk_video_reward_bar")).performClick();
        assertTrue(bxm.await("onAdClicked"));
        // A single skip click closes the reward screen, unlike the full video screen where the
        // first click only skips.
        screen.findViewById(id("bxm_sdk_tv_skip_video")).performClick();
        assertTrue(bxm.await("onAdClose"));
        assertTrue(screen.isFinishing());
        // These channels need no interaction, so every event up to onAdClose appears once in this
        // fixed order.
        for (String spot : new String[]{"spot_gdt", "spot_csj"}) {
            Calls calls = load(spot);
            assertTrue(spot + calls, calls.await("onAdClose"));
            assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onReward", "onPlayCompleted", "onAdClose"), calls.names);
        }
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
