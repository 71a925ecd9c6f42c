/*
 * Calls every start method with each of its null checks in turn, all sharing one recorder and one
 * spot. It then makes a single valid draw start on that spot, which is expected to end in
 * loadError. The test checks that the shared recorder stayed empty and that the server saw exactly
 * one config fetch. It also checks that the spot's events begin with 1000, contain it once, and
 * include 1112.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.getui.bxsdk.callback.BXAdvanceFeedListener;
import com.getui.bxsdk.callback.BXButtonListener;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.bannerAd.BXBannerListener;
import com.getui.bxsdk.standardAd.draw.BXDrawListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;

import org.junit.Test;

import java.util.Collections;

/** Checks of J3-J11: a null activity, container or listener is only logged: no request, no callback. */
public class StartChecksJobTest extends BxJobBase {

    @Test
    public void nullArgumentsAreOnlyLogged() {
        init();
        String id = "pos_check";
        BXConfig config = new BXConfig.Builder().build();
        Calls calls = new Calls();
        // One recorder is cast to each listener type, so a callback from any rejected call would
        // show up in calls.
        BXButtonListener button = calls.as(BXButtonListener.class);
        bx.startButtonAd(null, box(), id, button);
        bx.startButtonAd(activity, null, id, button);
        bx.startButtonAd(activity, box(), id, null);
        bx.startFloatAd(null, box(), id, button);
        bx.startFloatAd(activity, null, id, button);
        bx.startFloatAd(activity, box(), id, null);
        BXAdvanceFeedListener feed = calls.as(BXAdvanceFeedListener.class);
        bx.startAdvanceFeedAD(null, Collections.<View>emptyList(), id, feed);
        // The cast makes the bare null pick the overload that takes a List<View>.
        bx.startAdvanceFeedAD(activity, (java.util.List<View>) null, id, feed);
        bx.startAdvanceFeedAD(activity, Collections.<View>emptyList(), id, null);
        // startNativeAD has no container, so only the activity and listener checks apply.
        bx.startNativeAD(null, id, config, calls.as(BXNativeAdListener.class));
        bx.startNativeAD(activity, id, config, null);
        BXSplashAdListener splash = calls.as(BXSplashAdListener.class);
        bx.startSplashAD(null, box(), id, config, splash);
        bx.startSplashAD(activity, null, id, config, splash);
        BXBannerListener banner = calls.as(BXBannerListener.class);
        bx.startBannerAD(null, box(), id, config, banner);
        bx.startBannerAD(activity, null, id, config, banner);
        bx.startBannerAD(activity, box(), id, config, null);
        bx.startInterstitialAD(null, id, config, calls.as(BXInterstitialListener.class));
        bx.startInterstitialAD(activity, id, config, null);
        bx.startRewardVideoAD(null, id, config, calls.as(BXRewardVideoAdListener.class));
        bx.startRewardVideoAD(activity, id, config, null);
        bx.startDrawAD(null, id, config, calls.as(BXDrawListener.class));
        bx.startDrawAD(activity, id, config, null);

        // a valid start on the same spot afterwards is the only one that reaches the server
        Calls valid = new Calls();
        // Same spot and config as the rejected calls, so any request they had made would be
        // counted with this one.
        bx.startDrawAD(activity, id, config, valid.as(BXDrawListener.class));
        assertTrue(valid.await("loadError"));
        // Empty: none of the rejected calls produced a callback.
        assertEquals("[]", calls.toString());
        // 1 fetch: only the valid start reached the server.
        assertEquals(1, configFetches(id).size());
        assertTrue(until(() -> events(id).contains("1000") && events(id).contains("1112")));
        // 1000 is first and appears once, so the rejected calls logged no start event before the
        // valid one.
        assertEquals("1000", events(id).get(0));
        assertEquals(1, Collections.frequency(events(id), "1000"));
    }
}
