/*
 * Loads the full-screen video spot for each channel through BDAdvanceFullVideoAd and calls showAd
 * once the awaited event arrives. For bxm, showAd starts BxmFullVideoAdActivity; Robolectric only
 * records that start, so the test builds the screen from the captured intent and clicks its bar
 * and skip text. The first skip click reports onSkippedVideo and the second closes and finishes
 * the screen. The csj spot runs through on its own with a fixed event order, and a gdt spot must
 * fail.
 */
package com.melnonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.getui.bxsdk.Calls;
import com.zennerix.sdk.ad.activity.BxmFullVideoAdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** J18 full-screen video spot: bxm (its screen: click, skip, close) and csj; a gdt-only list fails. */
public class FullVideoSpotTest extends SpotTestBase {

    /**
     * The awaited event is asserted before showAd, so for the failing spot showAd is still called
     * after onAdFailed.
     */
    private Calls load(String spot, String until) {
        Calls calls = new Calls();
        BDAdvanceFullVideoAd ad = new BDAdvanceFullVideoAd(activity, spot);
        ad.setBdAdvanceFullVideoListener(calls.as(BDAdvanceFullVideoListener.class));
        ad.loadAD();
        assertTrue(spot + calls, calls.await(until));
        ad.showAd();
        return calls;
    }

    @Test
    public void fullVideoFromEachChannel() {
        initBd();
        Calls bxm = load("spot_bxm_video", "onAdLoad");
        // Robolectric records started activities instead of running them; the next one must be the
        // bxm video screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BxmFullVideoAdActivity.class.getName(), intent.getComponent().getClassName());
        // Building the screen from the captured intent hands it what the ad put there; setup
        // drives it through its start-up, and onAdShow is awaited only after that.
        Activity screen = Robolectric.buildActivity(BxmFullVideoAdActivity.class, intent).setup().get();
        assertTrue(bxm.toString(), bxm.await("onAdShow"));
        screen.findViewById(id("bxm_sdk_video_reward_bar")).performClick();
        assertTrue(bxm.await("onAdClicked"));
        // The same skip text is clicked twice: first it reports onSkippedVideo, then it closes the
        // screen.
        screen.findViewById(id("bxm_sdk_tv_skip_video")).performClick();
        assertTrue(bxm.await("onSkippedVideo"));
        screen.findViewById(id("bxm_sdk_tv_skip_video")).performClick();
        assertTrue(bxm.await("onAdClose"));
        assertTrue(screen.isFinishing());

        Calls csj = load("spot_csj", "onAdLoad");
        assertTrue(csj.await("onAdClose"));
        // The whole list is compared, so csj must report no click or skip and each event exactly
        // once.
        assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onVideoComplete", "onAdClose"), csj.names);
        assertTrue(server.channelRequests().contains("spot_csj|9"));

        load("spot_gdt", "onAdFailed");
    }

    /**
     * Looks the id up by name at run time from the activity's resources, returning 0 when no id
     * has that name.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
