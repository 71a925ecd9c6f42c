/*
 * Checks the button and float-icon spots, which take a place token: each renders one view into its
 * container, reports onAdShow and onAdClicked, and the button also sends its events and click
 * tracker to the server. Two failing loads follow: an empty token, which must produce no listener
 * call at all, and an unknown token, which must end in onAdFailed. The last assertion shows the
 * server received exactly the three non-empty tokens in order, so the empty token never reached
 * it.
 */
package com.melnonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.getui.bxsdk.Calls;

import org.junit.Test;

import java.util.Arrays;

/** J20 button spot and J21 float icon spot: view in the container, show, click, events; no ad; empty token. */
public class ButtonFloatSpotTest extends SpotTestBase {

    @Test
    public void buttonAndFloatIcon() {
        initBd();
        FrameLayout buttonBox = box();
        Calls button = new Calls();
        BDAdvanceButtonAd buttonAd = new BDAdvanceButtonAd(activity, buttonBox, "tok_button");
        buttonAd.setBdAdvanceButtonListener(button.as(BDAdvanceButtonListener.class));
        buttonAd.loadAd();
        assertTrue(button.toString(), button.await("onAdShow"));
        assertEquals(1, buttonBox.getChildCount());
        // click walks the container for the first view with a click listener that is not described
        // as close, and returns whether it found one.
        assertTrue(click(buttonBox));
        assertTrue(button.await("onAdClicked"));
        // The four event strings may arrive in any order and at any time, so containsAll is polled
        // until all are present.
        assertTrue(until(() -> server.events().containsAll(Arrays.asList("3|3|tok_button|1012",
                "4|3|tok_button|1014", "5|3|tok_button|1017", "6|3|tok_button|1018"))));
        assertTrue(until(() -> server.trackerHits().contains("/track/click?ad=button")));

        FrameLayout floatBox = box();
        Calls icon = new Calls();
        BDAdvanceFloatIconAd floatAd = new BDAdvanceFloatIconAd(activity, floatBox, "tok_float");
        floatAd.setBdAdvanceFloatIconListener(icon.as(BDAdvanceFloatIconListener.class));
        floatAd.loadAd();
        assertTrue(icon.toString(), icon.await("onAdShow"));
        assertEquals(1, floatBox.getChildCount());
        assertTrue(click(floatBox));
        assertTrue(icon.await("onAdClicked"));

        // The empty-token load starts first but is judged only after the unknown-token failure has
        // been awaited, giving it the same time to emit anything.
        Calls empty = new Calls();
        BDAdvanceButtonAd emptyAd = new BDAdvanceButtonAd(activity, box(), "");
        emptyAd.setBdAdvanceButtonListener(empty.as(BDAdvanceButtonListener.class));
        emptyAd.loadAd();
        Calls none = new Calls();
        BDAdvanceFloatIconAd noneAd = new BDAdvanceFloatIconAd(activity, box(), "tok_unknown");
        noneAd.setBdAdvanceFloatIconListener(none.as(BDAdvanceFloatIconListener.class));
        noneAd.loadAd();
        assertTrue(none.await("onAdFailed"));
        assertTrue(until(() -> server.events().contains("4|3|tok_unknown|1013")));
        // An empty token ends silently: not even onAdFailed is recorded.
        assertTrue(empty.names.isEmpty());
        // The token list is compared whole and in order, so a duplicate request or one for the
        // empty token would fail here.
        assertEquals(Arrays.asList("tok_button", "tok_float", "tok_unknown"), server.placeTokens());
    }
}
