/*
 * Runs the splash spot for three channels through BDAdvanceSplashAd, each given a fresh container
 * and a TextView with the text skip. Every spot must add one view, report onAdSuccess, onAdShow
 * and a click, and then close exactly once. The bxm view needs an extra click on its text view to
 * close, while the others close on their own after the click.
 */
package com.melnonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.getui.bxsdk.Calls;
import com.zennerix.sdk.ad.advance.splash.BxmSplashView;

import org.junit.Test;

/** J14 splash spot: bxm, gdt and csj channels, each shown, clicked and closed. */
public class SplashSpotTest extends SpotTestBase {

    @Test
    public void splashFromEachChannel() {
        initBd();
        for (String spot : new String[]{"spot_bxm_image", "spot_gdt", "spot_csj"}) {
            FrameLayout box = box();
            Calls calls = new Calls();
            new BDAdvanceSplashAd(activity, spot, box, new TextView(activity), "skip")
                    .setSplashListener(calls.as(BDAdvanceSplashListener.class)).loadAD();
            assertTrue(spot + calls, calls.await("onAdShow"));
            assertTrue(calls.has("onAdSuccess"));
            assertEquals(1, box.getChildCount());
            // click picks the first clickable non-close view in the container, which for bxm is
            // the ad image rather than its skip text.
            assertTrue(click(box));
            assertTrue(spot + calls, calls.await("onAdClicked"));
            if (box.getChildAt(0) instanceof BxmSplashView) {
                // a bxm click stops its countdown: close through its skip text
                assertTrue(click(box, TextView.class));
            }
            assertTrue(spot + calls, calls.await("onClose"));
            // onClose must arrive exactly once, even for bxm where both the ad and the skip text
            // were clicked.
            assertEquals(1, calls.count("onClose"));
        }
        assertTrue(server.channelRequests().contains("spot_csj|2"));
    }
}
