/*
 * Robolectric tests of the reward video screen, reached through loadRewardVideoAd and
 * showRewardVideoAd. The public static helpers load, record and view are shared with other test
 * classes: load waits for one ad, record attaches a listener that logs event names to a new list,
 * and view finds a widget by its resource name through ResourceUtil. One test plays a video to its
 * end and checks that the countdown click does not close the screen before then; the other makes
 * the media fail to open and checks the error path and the close.
 */
package com.zennerix.sdk.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.stub.StubServer;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.rewardvideo.BxmRewardVideoAd;
import com.zennerix.sdk.ad.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J34: the reward video screen, started through loadRewardVideoAd + showRewardVideoAd. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoScreenTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads one reward ad of the token; shared with the download and deep-link tests. */
    public static BxmRewardVideoAd load(Activity host, String token) {
        // A one-element array lets the anonymous listener return the ad, since captured locals
        // must be effectively final.
        final BxmRewardVideoAd[] ad = new BxmRewardVideoAd[1];
        BxmAdParam param = new BxmAdParam.Builder().setAdToken(token).build();
        BxmAdSDK.getBxmAdManager().createAdNative(host).loadRewardVideoAd(param,
                new BxmAdNative.BxmRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // A load error fails the test at once instead of leaving ad[0] null until
                        // the wait runs out.
                        throw new AssertionError(code + " " + message);
                    }

                    @Override
                    public void onRewardVideoAdLoad(BxmRewardVideoAd rewardVideoAd) {
                        ad[0] = rewardVideoAd;
                    }
                });
        assertTrue(ExampleHost.runUntil(() -> ad[0] != null, 20000));
        return ad[0];
    }

    /**
     * Each call builds its own synchronized list, so events of one ad are never mixed with
     * another's, and callbacks can add while runUntil conditions read.
     */
    public static List<String> record(BxmRewardVideoAd ad) {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ad.setRewardVideoAdInteractionListener(new BxmRewardVideoAd.RewardVideoInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClicked() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onPlayCompleted() { events.add("complete"); }
            public void onPlayError() { events.add("error"); }
            public void onRewardVerify() { events.add("reward"); }
        });
        return events;
    }

    /**
     * Ids are looked up by name at run time through ResourceUtil, so tests name widgets by their
     * layout id strings.
     */
    public static View view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getId(activity, name));
    }

    @Test
    public void playsCountsDownRewardsAndClosesOnlyAfterTheEnd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BxmRewardVideoAd ad = load(host, "tok_video");
        List<String> events = record(ad);
        ad.showRewardVideoAd(host);
        // getNextStartedActivity consumes the intent, so the later null check sees only a second
        // start.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BxmRewardVideoAdActivity.class.getName(), intent.getComponent().getClassName());
        // Showing the same ad again must start nothing.
        ad.showRewardVideoAd(host);
        assertNull(shadowOf(host).getNextStartedActivity());

        ActivityController<BxmRewardVideoAdActivity> controller =
                Robolectric.buildActivity(BxmRewardVideoAdActivity.class, intent).setup();
        BxmRewardVideoAdActivity screen = controller.get();
        // A pause and resume during playback must not fire show a second time, which the next
        // check confirms.
        controller.pause().resume();
        assertEquals(Arrays.asList("show"), events);
        TextView time = (TextView) view(screen, "bxm_sdk_tv_skip_video");
        assertTrue(ExampleHost.runUntil(() -> time.getText().toString().endsWith("秒"), 10000));
        // While the countdown runs, a click on it does nothing: the screen stays open and no skip
        // is logged.
        time.performClick();
        assertFalse(screen.isFinishing());

        // The reward bar opens BxmWebActivity with the landing page in the "url" extra and logs
        // one click.
        view(screen, "bxm_sdk_video_reward_bar").performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(BxmWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/landing/video.html", web.getStringExtra("url"));

        // The reward comes after completion, so the event order is show, click, complete, reward.
        assertTrue(ExampleHost.runUntil(() -> events.contains("reward"), 20000));
        assertEquals(Arrays.asList("show", "click", "complete", "reward"), events);
        assertEquals("关闭广告", time.getText().toString());
        // At the end the reward bar is hidden and the end panel is shown.
        assertEquals(View.GONE, view(screen, "bxm_sdk_video_reward_bar").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "bxm_sdk_complete_container").getVisibility());
        // The detail button on the end panel logs a second click; the close-text click then
        // finishes the screen.
        view(screen, "bxm_sdk_detail_btn").performClick();
        time.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("show", "click", "complete", "reward", "click", "close"), events);

        // Two click tracker hits, one from the reward bar and one from the detail button, and
        // exactly one impression despite the pause and resume.
        assertTrue(ExampleHost.runUntil(() -> server.trackerHits().stream()
                .filter(h -> h.equals("/track/click?ad=video")).count() == 2
                && server.trackerHits().contains("/track/imp?ad=video"), 10000));
        assertEquals(1, server.trackerHits().stream().filter(h -> h.equals("/track/imp?ad=video")).count());
    }

    @Test
    public void aVideoThatCannotBeOpenedReportsOnPlayErrorAndCanBeClosed() {
        // The provider gives no media info for any source, so the player cannot open the video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BxmRewardVideoAd ad = load(host, "tok_video");
        List<String> events = record(ad);
        ad.showRewardVideoAd(host);
        BxmRewardVideoAdActivity screen = Robolectric.buildActivity(BxmRewardVideoAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The error callback replaces completion, so no complete or reward event is logged.
        assertTrue(ExampleHost.runUntil(() -> events.contains("error"), 10000));
        assertEquals(Arrays.asList("show", "error"), events);
        TextView close = (TextView) view(screen, "bxm_sdk_tv_skip_video");
        // After the error the skip view is visible with the close text, so the user is not stuck,
        // and a single click finishes the screen.
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("关闭广告", close.getText().toString());
        close.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("show", "error", "close"), events);
    }
}
