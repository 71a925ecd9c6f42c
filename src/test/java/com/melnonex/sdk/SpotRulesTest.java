/*
 * Checks the rules shared by every spot, using banner loads through load. Any load before initBd
 * throws; after init an empty spot id ends silently, an unknown spot and a spot whose only channel
 * fails each report onAdFailed once, and a three-channel spot falls through in priority order
 * until one shows. A second test drives HttpClient directly: two fetches, a form body encoded as
 * UTF-8, and requests sent with a null callback.
 */
package com.melnonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.FrameLayout;

import com.getui.bxsdk.Calls;
import com.getui.bxsdk.example.ExampleHost;
import com.melnonex.sdk.adapi.ApiUrls;
import com.melnonex.sdk.adapi.HttpClient;
import com.zennerix.sdk.ad.BxmAdParam;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Rules every spot rests on: init required, empty id, empty list, failed channel, fall-through order, requests. */
public class SpotRulesTest extends SpotTestBase {

    /**
     * Builds and loads a banner for the spot without awaiting anything, so callers choose which
     * event to wait for.
     */
    private Calls load(FrameLayout box, String spot) {
        Calls calls = new Calls();
        BDAdvanceBannerAd ad = new BDAdvanceBannerAd(activity, box, spot);
        ad.setBDAdvanceBannerListener(calls.as(BDAdvanceBannerListener.class));
        ad.loadAD();
        return calls;
    }

    @Test
    public void channelListRules() {
        // Before init both the banner and the button path throw a RuntimeException whose message
        // starts with the not-init text.
        try {
            load(box(), "spot_bxm_image");
            fail("loadAD before init");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("BxmSdk is not init"));
        }
        try {
            new BDAdvanceButtonAd(activity, box(), "tok_button").loadAd();
            fail("loadAd before init");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("BxmSdk is not init"));
        }
        initBd();

        // The empty-id result is judged only after the other two failures have been awaited.
        Calls empty = load(box(), "");
        // unknown spot: no channel list
        Calls none = load(box(), "spot_none");
        assertTrue(none.await("onAdFailed"));
        // the only channel fails
        Calls failing = load(box(), "spot_bxm_unknown");
        assertTrue(failing.await("onAdFailed"));
        // Exactly one call each: a failed load never reports onAdSuccess or onAdShow.
        assertEquals(Arrays.asList("onAdFailed"), failing.names);
        assertEquals(Arrays.asList("onAdFailed"), none.names);
        assertTrue(empty.names.isEmpty());
        // No channel request with an empty spot name appears, so the empty id never reached the
        // server.
        assertFalse(server.channelRequests().contains("|3"));
        assertTrue(until(() -> server.events().contains("2|0|spot_none|1001")));

        // priorities 1 bxm (no ad), 2 csj, 3 gdt: bxm fails, csj shows, gdt is never tried
        FrameLayout box = box();
        // The fall-through spot must stop at the first channel that shows, with a single child in
        // its container.
        Calls fall = load(box, "spot_fallthrough");
        assertTrue(fall.toString(), fall.await("onAdShow"));
        assertEquals(Arrays.asList("onAdSuccess", "onAdShow"), fall.names);
        assertEquals(1, box.getChildCount());
        // The bxm step asked for tok_unknown, which has no ad, so the next channel was tried.
        assertTrue(server.placeTokens().contains("tok_unknown"));
        assertTrue(until(() -> server.events().contains("5|1|csj_pos_2|1023")));
        // No event names the gdt position, so the third channel was never attempted once csj
        // showed.
        for (String event : server.events()) {
            assertFalse(event, event.contains("gdt_pos_2"));
        }
    }

    /** The requests under trackers, events and bids: an empty or encoded form, and no callback. */
    @Test
    public void httpClientRequests() throws Exception {
        // Calls HttpClient directly, so no init is needed here.
        String base = server.baseUrl();
        Calls calls = new Calls();
        HttpClient.fetchBitmap("GET", base + "/media/image.png", new HashMap<String, String>(), calls.as(HttpClient.BitmapCallback.class));
        HttpClient.fetchBytes("GET", base + "/media/app.apk", new HashMap<String, String>(), calls.as(HttpClient.BytesCallback.class));
        // Both fetches report onSuccess on one Calls; waiting for a count of two covers either
        // order of completion.
        assertTrue(calls.toString(), until(() -> calls.count("onSuccess") == 2));

        Map<String, String> form = new HashMap<>();
        // The value mixes a space, an ampersand, an equals sign and non-ASCII text, so the body
        // must match URLEncoder's UTF-8 form exactly.
        form.put("q", "a b&c=d 广告");
        HttpClient.sendFormRequest("POST", base + "/form", form, calls.as(HttpClient.StringCallback.class));
        assertTrue(until(() -> server.requests("/form").size() == 1));
        assertEquals("q=" + URLEncoder.encode("a b&c=d 广告", "UTF-8"), server.requests("/form").get(0));

        // nothing is delivered without a callback: the main looper runs on without an error
        HttpClient.sendRequestWithBody("POST", base + "/quiet", "{}", null);
        // The bid request likewise gets a null callback; the server recording tok_image proves it
        // was still sent.
        HttpClient.postBidRequest(activity, ApiUrls.biddingUrl(), new BxmAdParam.Builder().setAdToken("tok_image").build(), null);
        assertTrue(until(() -> server.requests("/quiet").size() == 1 && server.placeTokens().contains("tok_image")));
        // Runs the looper one more second so a delivery to the null callback would surface as an
        // error.
        ExampleHost.run(1000);
    }
}
