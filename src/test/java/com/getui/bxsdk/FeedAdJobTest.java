/*
 * Starts a feed ad that tracks a TextView owned by the app. It then checks that the spot request
 * reached the stub server, and that clicking that view is reported back with the view itself. The
 * click must also produce a tracker hit and the events 1103 and 1201 for the spot.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.getui.bxsdk.callback.BXAdvanceFeedListener;

import org.junit.Test;

import java.util.Collections;

/** J5 feed ad: bxm feed spot through the BDAdvance layer, the app's views click tracked. */
public class FeedAdJobTest extends BxJobBase {

    @Test
    public void feedLoadsAndTracksTheAppsViews() {
        init();
        TextView title = new TextView(activity);
        box().addView(title);
        Calls calls = new Calls();
        // singletonList hands over only the title view, so the title is the one view whose clicks
        // the SDK is expected to track.
        bx.startAdvanceFeedAD(activity, Collections.<View>singletonList(title), "pos_bxm_feed", calls.as(BXAdvanceFeedListener.class));
        assertTrue(calls.toString(), calls.await("onLoadAd"));
        assertTrue(server.channelRequests().contains("spot_feed|11"));
        title.performClick();
        assertTrue(calls.toString(), calls.await("onAdClicked"));
        assertSame(title, calls.arg("onAdClicked", 0));
        // Wrapped in until because the tracker hit and the event rows may arrive after onAdClicked
        // has already fired.
        assertTrue(until(() -> server.trackerHits().contains("/track/click?ad=feed_image")
                && events("pos_bxm_feed").contains("1103") && events("pos_bxm_feed").contains("1201")));
    }
}
