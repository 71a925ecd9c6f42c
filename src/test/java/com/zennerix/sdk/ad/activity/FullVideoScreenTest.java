/*
 * Robolectric tests that load a full-screen video ad from the stub server started by ExampleHost,
 * show it from a plain host activity and drive the BxmFullVideoAdActivity built from the captured
 * intent. The show helper wires an interaction listener that appends event names to the shared
 * events list, which the tests compare in order. Tracker URLs recorded by the server are counted
 * exactly, so each video tracker can be checked to fire once and in quarter order. setUp must run
 * first, because show needs the server and the media info provider to be in place.
 */
package com.zennerix.sdk.ad.activity;

import static com.zennerix.sdk.ad.activity.RewardVideoScreenTest.view;
import static org.junit.Assert.assertEquals;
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
import com.zennerix.sdk.ad.advance.fullvideo.BxmFullScreenVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J35: the full-screen video screen; J39: its video trackers (quartiles once, activity id filled). */
@RunWith(RobolectricTestRunner.class)
public class FullVideoScreenTest {
    private StubServer server;
    /**
     * A synchronized list, so listener callbacks can add to it while runUntil conditions read it
     * without outside locking; JUnit makes a new test instance per test, so each test starts with
     * an empty list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server and stops it in tearDown, so tracker hits never carry
        // over between tests.
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
        // Ten progress ticks, so every quarter band is passed more than once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Loads one ad for the token and activity id, which may be null, waits for it, attaches the
     * recording listener and shows it twice; the second show must start nothing, so one loaded ad
     * opens at most one screen.
     */
    private BxmFullVideoAdActivity show(String token, String activityId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener hand the ad back, since captured locals
        // must be effectively final.
        final BxmFullScreenVideoAd[] ad = new BxmFullScreenVideoAd[1];
        BxmAdParam param = new BxmAdParam.Builder().setAdToken(token).setActivityId(activityId).build();
        BxmAdSDK.getBxmAdManager().createAdNative(host).loadFullVideoAd(param,
                new BxmAdNative.BxmFullVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // A load error turns into an AssertionError rather than leaving ad[0] null
                        // until the wait runs out.
                        throw new AssertionError(code + " " + message);
                    }

                    @Override
                    public void onFullVideoAdLoad(BxmFullScreenVideoAd fullVideoAd) {
                        ad[0] = fullVideoAd;
                    }
                });
        // Loading is asynchronous, so the test waits on the condition instead of reading ad[0] at
        // once.
        assertTrue(ExampleHost.runUntil(() -> ad[0] != null, 20000));
        ad[0].setFullVideoAdInteractionListener(new BxmFullScreenVideoAd.FullVideoAdInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClicked() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onPlayComplete() { events.add("complete"); }
            public void onSkippedVideo() { events.add("skip"); }
        });
        ad[0].showFullVideoAd(host);
        // getNextStartedActivity consumes the intent, so the null check after the second show sees
        // only a second start.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ad[0].showFullVideoAd(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        return Robolectric.buildActivity(BxmFullVideoAdActivity.class, intent).setup().get();
    }

    /**
     * Counts exact matches only; a hit with extra or reordered query parameters is not counted.
     */
    private long hits(String url) {
        return server.trackerHits().stream().filter(h -> h.equals(url)).count();
    }

    /**
     * For example act7("half") gives "/track/video?ad=video_act&ev=half&act=act7", with the
     * activity id filled into the tracker URL.
     */
    private static String act7(String ev) {
        return "/track/video?ad=video_act&ev=" + ev + "&act=act7";
    }

    @Test
    public void playsToTheEndWithQuartileTrackersOnceThenCloses() {
        BxmFullVideoAdActivity screen = show("tok_video_act", "act7");
        assertEquals(Arrays.asList("show"), events);
        // While only quarter has fired, half and three_quarter must still be zero, which checks
        // the quartile order and not just the final counts.
        assertTrue(ExampleHost.runUntil(() -> hits(act7("quarter")) == 1, 10000));
        assertEquals(0, hits(act7("half")) + hits(act7("three_quarter")));
        assertTrue(ExampleHost.runUntil(() -> hits(act7("half")) == 1, 10000));
        assertEquals(0, hits(act7("three_quarter")));
        // Completion takes the longest wait because the whole video must play out first.
        assertTrue(ExampleHost.runUntil(() -> events.contains("complete"), 30000));
        // start, end, three_quarter and the impression may arrive after the complete event, so the
        // test waits for all of them before the loop checks that none fired twice.
        assertTrue(ExampleHost.runUntil(() -> hits(act7("end")) == 1 && hits(act7("start")) == 1
                && hits(act7("three_quarter")) == 1 && hits("/track/imp?ad=video_act") == 1, 10000));
        for (String ev : new String[]{"start", "quarter", "half", "three_quarter"}) {
            assertEquals(ev, 1, hits(act7(ev)));
        }
        assertEquals(1, hits("/track/imp?ad=video_act"));
        // After the end, the skip view shows the close text and the end panel is visible.
        assertEquals("关闭广告", ((TextView) view(screen, "bxm_sdk_tv_skip_video")).getText().toString());
        assertEquals(View.VISIBLE, view(screen, "bxm_sdk_complete_container").getVisibility());
        // Once the video has ended, one click on the same view closes the screen, with close as
        // the last event.
        view(screen, "bxm_sdk_tv_skip_video").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("show", "complete", "close"), events);
    }

    @Test
    public void skipBeforeTheEndShowsTheEndPanelAndClickOpensTheLink() {
        BxmFullVideoAdActivity screen = show("tok_video", null);
        TextView time = (TextView) view(screen, "bxm_sdk_tv_skip_video");
        // A countdown text ending in 秒 shows that playback has started and the view is in its skip
        // state.
        assertTrue(ExampleHost.runUntil(() -> time.getText().toString().endsWith("秒"), 10000));
        // The reward bar click opens the landing page; its URL travels in the "url" extra.
        view(screen, "bxm_sdk_video_reward_bar").performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/landing/video.html", web.getStringExtra("url"));
        // A click during playback skips rather than closes: the event is skip, the view switches
        // to the close text and the reward bar is hidden.
        time.performClick();
        assertEquals(Arrays.asList("show", "click", "skip"), events);
        assertEquals("关闭广告", time.getText().toString());
        assertEquals(View.GONE, view(screen, "bxm_sdk_video_reward_bar").getVisibility());
        // The skip sends the close video tracker, and the earlier bar click sends the click
        // tracker.
        assertTrue(ExampleHost.runUntil(() -> hits("/track/video?ad=video&ev=close") == 1
                && hits("/track/click?ad=video") == 1, 10000));
        // Letting pending work run before the second click shows that the skipped screen stays
        // open until the close text is clicked.
        ExampleHost.run(500);
        time.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("show", "click", "skip", "close"), events);
        // The click tracker is still one hit, so neither the skip nor the close sends another.
        assertEquals(1, hits("/track/click?ad=video"));
    }
}
