/*
 * Drives one draw-ad request end to end: a recorder stands in for the listener, and the test waits
 * for the load, then attaches and renders the returned view, then clicks it. It ends by checking
 * the full callback sequence, which calls.toString() lists in order.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.draw.BXDrawAd;
import com.getui.bxsdk.standardAd.draw.BXDrawListener;

import org.junit.Test;

import java.util.List;

/** J11 draw ad (CSJ): loaded once, shown, clicked. */
public class DrawAdJobTest extends BxJobBase {

    @Test
    public void drawLoadsOnceShowsAndClicks() {
        init();
        Calls calls = new Calls();
        bx.startDrawAD(activity, "pos_csj", new BXConfig.Builder().build(), calls.as(BXDrawListener.class));
        assertTrue(calls.toString(), calls.await("loadSuccess"));
        // Argument 1 of loadSuccess is the ad list, read through an unchecked cast; argument 0 is
        // the network number, 1 for pos_csj.
        List<BXDrawAd> ads = (List<BXDrawAd>) calls.arg("loadSuccess", 1);
        assertEquals(1, calls.arg("loadSuccess", 0));
        assertEquals(1, ads.size());
        View view = ads.get(0).getExpressAdView();
        box().addView(view);
        ads.get(0).render();
        assertTrue(calls.toString(), calls.await("onAdShow"));
        assertSame(view, calls.arg("onAdShow", 0));
        // The click goes to the express view itself, the same object onAdShow reported.
        view.performClick();
        assertTrue(calls.toString(), calls.await("onAdClicked"));
        // Runs the host for 500 more before the exact comparison, so a late or repeated callback
        // would show up in the list.
        ExampleHost.run(500);
        assertEquals("[loadSuccess, onAdShow, onAdClicked]", calls.toString());
    }
}
