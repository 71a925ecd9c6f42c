/*
 * Runs the native express spot for three channels: request one ad, take the list from
 * onLoadExpressList, render it, attach its view, then check show, click and close. The close path
 * depends on what the rendered view contains: the bxm close image when found by id, otherwise the
 * view described as close. onAdClose must hand back the very view that was shown.
 */
package com.melnonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.getui.bxsdk.Calls;

import org.junit.Test;

import java.util.List;

/** J16 native express spot: bxm, gdt and csj channels, each listed, rendered, shown, clicked and closed. */
public class NativeExpressSpotTest extends SpotTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void expressAdsFromEachChannel() {
        initBd();
        for (String spot : new String[]{"spot_bxm_image", "spot_gdt", "spot_csj"}) {
            FrameLayout box = box();
            Calls calls = new Calls();
            BDAdvanceNativeExpressAd ad = new BDAdvanceNativeExpressAd(activity, spot);
            // Asks for one ad at 320 by 200; the size setter returns the ad, so setAdCount chains
            // on it.
            ad.setExpressViewAcceptedSize(320, 200).setAdCount(1);
            ad.registerBxmAdvanceExpressListener(calls.as(BDAdvanceNativeExpressListener.class));
            ad.loadAD();
            assertTrue(spot + calls, calls.await("onLoadExpressList"));
            List<BDAdvanceNativeExpressAdItem> items = (List<BDAdvanceNativeExpressAdItem>) calls.arg("onLoadExpressList", 0);
            assertEquals(1, items.size());
            // The view is taken and attached only after onAdRenderSuccess has been awaited.
            items.get(0).render();
            assertTrue(spot + calls, calls.await("onAdRenderSuccess"));
            View view = items.get(0).getExpressAdView();
            box.addView(view);
            // onAdShow is awaited only after the view is attached to the container.
            assertTrue(spot + calls, calls.await("onAdShow"));
            assertTrue(click(view));
            assertTrue(spot + calls, calls.await("onAdClicked"));
            // The bxm close id is looked up by name; for a channel whose view lacks it
            // findViewById returns null and the close-described view is clicked instead.
            int closeId = activity.getResources().getIdentifier("bxm_iv_express_close", "id", activity.getPackageName());
            View bxmClose = view.findViewById(closeId);
            if (bxmClose != null) {
                bxmClose.performClick();
            } else {
                close(view);
            }
            assertTrue(spot + calls, calls.await("onAdClose"));
            // The close callback must pass the same view object, not a copy or wrapper.
            assertSame(view, calls.arg("onAdClose", 0));
        }
        assertTrue(server.channelRequests().contains("spot_csj|1"));
    }
}
