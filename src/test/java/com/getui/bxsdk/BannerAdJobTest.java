/*
 * Drives a banner ad end to end against the test server. It loads into a container, expects show
 * once the view is attached, then a click, and a close through the first clickable child. A second
 * load with a null config must fail and leave a type 2 log line tagged bannerAd.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.bannerAd.BXBannerListener;

import org.junit.Test;

import java.util.List;

/** J8 banner: load, show, click, close; an exception is reported as a banner event (D.11). */
public class BannerAdJobTest extends BxJobBase {

    @Test
    public void bannerLoadsShowsAndCloses() {
        init();
        FrameLayout box = box();
        Calls calls = new Calls();
        bx.startBannerAD(activity, box, "pos_gdt", new BXConfig.Builder().build(), calls.as(BXBannerListener.class));
        assertTrue(calls.toString(), calls.await("loadSuccess"));
        // The first loadSuccess argument must be 2; the second is the banner view, which the test
        // attaches itself.
        assertEquals(2, calls.arg("loadSuccess", 0));
        View banner = (View) calls.arg("loadSuccess", 1);
        box.addView(banner);
        assertTrue(calls.toString(), calls.await("onAdShow"));
        banner.performClick();
        assertTrue(calls.toString(), calls.await("onAdClick"));
        // The close control is taken to be the first view with a click listener under the banner's
        // first child.
        clickable(((ViewGroup) banner).getChildAt(0)).performClick();
        assertTrue(calls.toString(), calls.await("onAdClosed"));

        Calls broken = new Calls();
        bx.startBannerAD(activity, box, "pos_csj", null, broken.as(BXBannerListener.class));
        assertTrue(broken.await("loadError"));
        assertTrue(until(() -> {
            for (List<String> f : server.logFields(2)) {
                // Fields 15, 14 and 13 are read as spot id, event code and ad type; only the first
                // pos_csj line with code 1106 decides the result.
                if (f.get(15).equals("pos_csj") && f.get(14).equals("1106")) {
                    return f.get(13).equals("bannerAd");
                }
            }
            return false;
        }));
    }
}
