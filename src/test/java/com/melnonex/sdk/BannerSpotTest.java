/*
 * Drives the banner spot end to end through BDAdvanceBannerAd for three channel spots, with every
 * listener call recorded in the Calls object that load returns. The bxm spot is checked most
 * closely: its view lands in the given container, its impression and click trackers reach the
 * server, and its close image reports onDislike and removes the view. The gdt and csj spots are
 * then only loaded, shown and clicked, each in a fresh container from box().
 */
package com.melnonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.getui.bxsdk.Calls;
import com.zennerix.sdk.ad.advance.banner.BxmBannerView;

import org.junit.Test;

/** J13 banner spot: bxm, gdt and csj channels (J39 trackers from the bxm one). */
public class BannerSpotTest extends SpotTestBase {

    /**
     * Builds a banner for the spot in the given container, wires a Calls proxy as its listener and
     * starts the load. It returns at once, so callers must await the events they need.
     */
    private Calls load(FrameLayout box, String spot) {
        Calls calls = new Calls();
        BDAdvanceBannerAd ad = new BDAdvanceBannerAd(activity, box, spot);
        ad.setBDAdvanceBannerListener(calls.as(BDAdvanceBannerListener.class));
        ad.loadAD();
        return calls;
    }

    @Test
    public void bannerFromEachChannel() {
        // The SDK must be initialised before any loadAD, otherwise the load throws, as
        // SpotRulesTest checks.
        initBd();
        FrameLayout box = box();
        Calls bxm = load(box, "spot_bxm_image");
        // The failure message carries the recorded calls, so a timeout shows which events did
        // arrive.
        assertTrue(bxm.toString(), bxm.await("onAdShow"));
        assertTrue(bxm.has("onAdSuccess"));
        // Exactly one child proves the ad view was added to this container and nowhere else.
        assertEquals(1, box.getChildCount());
        // Tracker hits are sent asynchronously, so the check is polled through until, for up to 20
        // seconds, rather than asserted once.
        assertTrue(until(() -> server.trackerHits().contains("/track/imp?ad=image")));
        box.getChildAt(0).performClick();
        assertTrue(bxm.await("onAdClicked"));
        assertTrue(until(() -> server.trackerHits().contains("/track/click?ad=image")));
        assertTrue(server.channelRequests().contains("spot_bxm_image|3"));
        ((BxmBannerView) box.getChildAt(0)).getIvClose().performClick();
        // The close image must both report onDislike and take the view out of the container,
        // leaving zero children.
        assertTrue(bxm.await("onDislike"));
        assertEquals(0, box.getChildCount());

        // Each remaining channel gets its own container, so the child count only sees that
        // channel's view.
        for (String spot : new String[]{"spot_gdt", "spot_csj"}) {
            FrameLayout b = box();
            Calls calls = load(b, spot);
            assertTrue(spot + calls, calls.await("onAdShow"));
            assertTrue(calls.has("onAdSuccess"));
            assertEquals(1, b.getChildCount());
            b.getChildAt(0).performClick();
            assertTrue(spot + calls, calls.await("onAdClicked"));
        }
    }
}
