/*
 * Checks the button and float icon ads in one loop. Each spot must show, add exactly one view to
 * its container and send its tok_ place token. It must then report a click and yield impression
 * and click tracker hits plus events 1101 and 1201. A last spot, pos_day_cap, must fail with -1
 * and the daily cap message.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.getui.bxsdk.callback.BXButtonListener;

import org.junit.Test;

/** J3 button and J4 float icon ads through the BDAdvance and Bxm layers; server errno. */
public class ButtonFloatAdJobTest extends BxJobBase {

    @Test
    public void buttonAndFloatIcon() {
        init();
        for (String kind : new String[]{"button", "float"}) {
            String id = "pos_bxm_" + kind;
            FrameLayout box = box();
            Calls calls = new Calls();
            if (kind.equals("button")) {
                bx.startButtonAd(activity, box, id, calls.as(BXButtonListener.class));
            } else {
                bx.startFloatAd(activity, box, id, calls.as(BXButtonListener.class));
            }
            assertTrue(kind + calls, calls.await("onAdShow"));
            assertEquals(1, box.getChildCount());
            assertTrue(server.placeTokens().contains("tok_" + kind));
            // The click goes to the first view under the container that has a click listener.
            clickable(box).performClick();
            assertTrue(kind + calls, calls.await("onAdClicked"));
            // Tracker hits and log events arrive asynchronously, so they are polled instead of
            // asserted at once.
            assertTrue(until(() -> server.trackerHits().contains("/track/imp?ad=" + kind)
                    && server.trackerHits().contains("/track/click?ad=" + kind)
                    && events(id).contains("1101") && events(id).contains("1201")));
        }
        Calls cap = new Calls();
        bx.startButtonAd(activity, box(), "pos_day_cap", cap.as(BXButtonListener.class));
        assertTrue(cap.await("onAdFailed"));
        assertEquals(-1, cap.arg("onAdFailed", 0));
        assertEquals("daily display cap reached", cap.arg("onAdFailed", 1));
    }
}
