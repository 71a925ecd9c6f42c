/*
 * Runs the interstitial spot for three channels in one loop: load, await onAdSuccess, showAd,
 * click and close. The bxm interstitial is shown in a dialog, so its views are found under the
 * latest dialog's content, while the other channels show inside the activity's content. Closing
 * differs too: bxm uses the second child of its layout, the others the view described as close.
 */
package com.melnonex.sdk;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.getui.bxsdk.Calls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J15 interstitial spot: bxm, gdt and csj channels, each loaded, shown, clicked and closed. */
public class InteractionSpotTest extends SpotTestBase {

    @Test
    public void interstitialFromEachChannel() {
        initBd();
        for (String spot : new String[]{"spot_bxm_image", "spot_gdt", "spot_csj"}) {
            // Only resets the activity's content; the container is not used, since an interstitial
            // attaches itself.
            box();
            Calls calls = new Calls();
            BDAdvanceInteractionAd ad = new BDAdvanceInteractionAd(activity, spot);
            ad.setBdAdvanceInteractionListener(calls.as(BDAdvanceInteractionListener.class));
            ad.loadAD();
            assertTrue(spot + calls, calls.await("onAdSuccess"));
            ad.showAd();
            assertTrue(spot + calls, calls.await("onAdShow"));
            boolean bxm = spot.contains("bxm");
            // A bxm ad lives in its own dialog window, so the activity's content would not contain
            // it.
            View shown = bxm ? ShadowDialog.getLatestDialog().findViewById(android.R.id.content)
                    : activity.findViewById(android.R.id.content);
            assertTrue(click(shown));
            assertTrue(spot + calls, calls.await("onAdClicked"));
            // In the bxm layout the second child is the close control, the same structure
            // BxmLoadJobsTest checks on the dialog.
            if (bxm) {
                ((ViewGroup) ((ViewGroup) shown).getChildAt(0)).getChildAt(1).performClick();
            } else {
                close(shown);
            }
            assertTrue(spot + calls, calls.await("onAdClose"));
        }
        assertTrue(server.channelRequests().contains("spot_gdt|4"));
    }
}
