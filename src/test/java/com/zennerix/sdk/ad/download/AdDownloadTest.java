/*
 * Drives a download ad through its whole path under Robolectric. ExampleHost serves the ad for
 * token "tok_download"; the test shows it, builds the reward-video screen from the intent the host
 * started, clicks the bar twice and waits for the download listener to report finish. It then
 * checks the ad's events, the listener's steps, where the file was saved, its bytes against the
 * served APK, the last progress values and the tracker URLs the server recorded. setUp starts a
 * server and tearDown stops it, so each test has its own server.
 */
package com.zennerix.sdk.ad.download;

import static com.zennerix.sdk.ad.activity.RewardVideoScreenTest.load;
import static com.zennerix.sdk.ad.activity.RewardVideoScreenTest.record;
import static com.zennerix.sdk.ad.activity.RewardVideoScreenTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.stub.StubServer;
import com.zennerix.sdk.ad.activity.BxmRewardVideoAdActivity;
import com.zennerix.sdk.ad.advance.rewardvideo.BxmRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J37: a click on a download ad (action 2) saves the app file and reports each step. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {
    /**
     * Stub server for the current test; hits() counts entries of its trackerHits() list.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts exact matches of url among the recorded tracker requests, so the query string must
     * match too; two clicks on this ad give 2 for "/track/click?ad=download".
     */
    private long hits(String url) {
        return server.trackerHits().stream().filter(h -> h.equals(url)).count();
    }

    @Test
    public void clickDownloadsTheAppOnceWithTrackers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BxmRewardVideoAd ad = load(host, "tok_download");
        List<String> events = record(ad);
        final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
        // One- and two-element arrays let the anonymous listener store results for the test to
        // read later, since captured locals must be effectively final.
        final File[] saved = new File[1];
        // progress[0] keeps the last bytes-read value and progress[1] the last total reported.
        final long[] progress = new long[2];
        ad.setDownloadListener(new BxmDownloadListener() {
            public void onDownloadStart() { steps.add("start"); }
            public void onDownloadProgress(long read, long total) { progress[0] = read; progress[1] = total; }
            public void onDownloadFinish(File file) { steps.add("finish"); saved[0] = file; }
            public void onDownloadFailure(String msg) { steps.add("failure " + msg); }
        });
        ad.showRewardVideoAd(host);
        // showRewardVideoAd only records a started intent on host; building
        // BxmRewardVideoAdActivity from that intent is what creates the screen, so its views can
        // be clicked.
        BxmRewardVideoAdActivity screen = Robolectric.buildActivity(BxmRewardVideoAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Two quick clicks: the ad's one downloader is already busy with the first.
        view(screen, "bxm_sdk_video_reward_bar").performClick();
        view(screen, "bxm_sdk_video_reward_bar").performClick();
        // runUntil must return true, so the finish step has to arrive within the limit given; the
        // tracker check then has its own, shorter limit.
        assertTrue(ExampleHost.runUntil(() -> steps.contains("finish"), 20000));
        // Both clicks are tracked (2), but only one download start and one finish are expected,
        // because the second click finds the downloader busy.
        assertTrue(ExampleHost.runUntil(
                () -> hits("/track/download_finish?ad=download") == 1 && hits("/track/click?ad=download") == 2
                        && hits("/track/download_start?ad=download") == 1, 10000));
        // Runs a little longer before the exact checks, so a second start or an extra event that
        // arrives late still shows up in the lists and counts below.
        ExampleHost.run(300);
        // The ad reports one show and both clicks even though only one download runs.
        assertEquals(Arrays.asList("show", "click", "click"), events);
        assertEquals(Arrays.asList("start", "finish"), steps);
        // A relative path, resolved against the working directory; the saved file must match these
        // bytes exactly.
        byte[] apk = Files.readAllBytes(new File("stubs/data/media/app.apk").toPath());
        // The download must land under the application's files directory.
        assertTrue(saved[0].getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
        assertArrayEquals(apk, Files.readAllBytes(saved[0].toPath()));
        // Final progress equal to (apk.length, apk.length) means the last callback reported the
        // whole file read out of a known total.
        assertEquals(apk.length, progress[0]);
        assertEquals(apk.length, progress[1]);
        assertEquals(1, hits("/track/download_start?ad=download"));
        // Only the download is expected: no install-finish tracker fires for it.
        assertEquals(0, hits("/track/install_finish?ad=download"));
    }
}
