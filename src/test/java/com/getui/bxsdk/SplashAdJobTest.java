/*
 * Starts a splash ad before init, which must be dropped with no callback and no config fetch. It
 * then starts one right after calling init and checks that it loads from network 2, fills the
 * container with one child, and reports click and dismiss.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J7 splash ad: dropped before init, queued while initialising and run after. */
public class SplashAdJobTest extends BxJobBase {

    @Test
    public void splashRunsAfterInit() {
        BXConfig config = new BXConfig.Builder().build();
        Calls early = new Calls();
        bx.startSplashAD(activity, box(), "pos_csj", config, early.as(BXSplashAdListener.class));

        // No wait follows init, so the next start happens while initialisation is still running.
        bx.init(RuntimeEnvironment.getApplication());
        FrameLayout box = box();
        Calls calls = new Calls();
        bx.startSplashAD(activity, box, "pos_gdt", config, calls.as(BXSplashAdListener.class));
        assertTrue(calls.toString(), calls.await("onAdShow"));
        // This listener's load callback is loadSucceed; its argument 0 is the network number.
        assertEquals(2, calls.arg("loadSucceed", 0));
        // The splash fills the given container with exactly one child, which clickable searches
        // for the view to click.
        assertEquals(1, box.getChildCount());
        clickable(box).performClick();
        assertTrue(calls.toString(), calls.await("onAdClick"));
        assertTrue(calls.toString(), calls.await("onAdDismiss"));
        assertTrue(until(() -> events("pos_gdt").contains("1101") && events("pos_gdt").contains("1201")));

        // Checked only after the second ad has run, so a late callback to the early listener would
        // still be caught.
        assertEquals("[]", early.toString());
        assertTrue(configFetches("pos_csj").isEmpty());
    }
}
