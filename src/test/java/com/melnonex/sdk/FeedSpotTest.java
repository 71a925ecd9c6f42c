/*
 * Loads the feed spot through BDAdvanceFeedAd and checks the items passed to onLoadAd: two of
 * them, the first carrying a title, icon and image list built from the server's base URL. The app
 * then binds its own TextView through registerViewForInteraction, and the test checks the show, a
 * click reported with that exact view, the click tracker and the channel request. A gdt spot
 * loaded through the same helper must end in onAdFailed.
 */
package com.melnonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.getui.bxsdk.Calls;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** J19 feed spot: bxm items with their material, shown and clicked through the app's views; other channels fail. */
public class FeedSpotTest extends SpotTestBase {

    /**
     * Loads a feed ad with a 640 by 320 accepted size and blocks until the named event, so one
     * helper serves both the success and the failure case.
     */
    private Calls load(FrameLayout box, String spot, String until) {
        Calls calls = new Calls();
        BDAdvanceFeedAd ad = new BDAdvanceFeedAd(activity, box, spot).setAcceptedSize(640, 320);
        ad.setBdAdvanceFeedListener(calls.as(BDAdvanceFeedListener.class));
        ad.loadAD();
        assertTrue(spot + calls, calls.await(until));
        return calls;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedItemsShownAndClicked() {
        initBd();
        FrameLayout box = box();
        Calls calls = load(box, "spot_feed", "onLoadAd");
        // Calls.arg returns an untyped value, hence the unchecked cast to the item list.
        List<BDAdvanceFeedItem> items = (List<BDAdvanceFeedItem>) calls.arg("onLoadAd", 0);
        assertEquals(2, items.size());
        BDAdvanceFeedItem item = items.get(0);
        assertEquals("Stub feed_image ad", item.getTitle());
        assertEquals(server.baseUrl() + "/media/image.png", item.getIcon());
        assertEquals(Collections.singletonList(server.baseUrl() + "/media/image.png"), item.getImageList());
        TextView title = new TextView(activity);
        box.addView(title);
        Calls interaction = new Calls();
        // Only title is passed as a click view, so the click below must come back with that same
        // view as the first argument of onAdClicked.
        item.registerViewForInteraction(box, Collections.singletonList(title),
                interaction.as(BDAdvanceFeedListener.AdInteractionListener.class));
        assertTrue(interaction.await("onAdShow"));
        title.performClick();
        assertTrue(interaction.await("onAdClicked"));
        assertSame(title, interaction.arg("onAdClicked", 0));
        assertTrue(until(() -> server.trackerHits().contains("/track/click?ad=feed_image")));
        assertTrue(server.channelRequests().contains("spot_feed|11"));

        // No further check follows: the helper itself asserts that onAdFailed arrives.
        load(box(), "spot_gdt", "onAdFailed");
    }
}
