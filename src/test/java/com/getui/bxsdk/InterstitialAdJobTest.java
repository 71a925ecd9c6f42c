/*
 * Exercises the interstitial start call on three spots. A shared helper starts the ad, waits for
 * loadSuccess from network 1, shows the ad and waits for onAdShow. In the popup case, the overlay
 * is taken as the last child of the activity's content view and clicked. In the video case, the
 * test waits for close and completion without any click. The third spot checks that a preloaded ad
 * from network 3 is delivered.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialAd;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;

import org.junit.Test;

/** J9 interstitial (config.type "2") and full-screen video (config.type "1"). */
public class InterstitialAdJobTest extends BxJobBase {

    /**
     * Every spot passed here must load from network 1, or the assertion on argument 0 fails.
     * Returns the recorder so the caller can keep waiting on later callbacks.
     */
    private Calls load(String adId) {
        Calls calls = new Calls();
        bx.startInterstitialAD(activity, adId, new BXConfig.Builder().build(), calls.as(BXInterstitialListener.class));
        assertTrue(calls.toString(), calls.await("loadSuccess"));
        assertEquals(1, calls.arg("loadSuccess", 0));
        ((BXInterstitialAd) calls.arg("loadSuccess", 1)).show();
        assertTrue(calls.toString(), calls.await("onAdShow"));
        return calls;
    }

    @Test
    public void interstitialAndFullScreenVideo() {
        init();
        Calls popup = load("pos_csj");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The shown interstitial is expected to be the view added last to android.R.id.content.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertTrue(popup.toString(), overlay != null && clickable(overlay) != null);
        clickable(overlay).performClick();
        assertTrue(popup.toString(), popup.await("onAdClick"));

        // No click is made here: onAdClosed and onVideoComplete must arrive on their own after
        // show.
        Calls video = load("pos_csj_video");
        assertTrue(video.toString(), video.await("onAdClosed"));
        assertTrue(video.has("onVideoComplete"));

        // the Baidu interstitial preloaded while the CSJ source failed is delivered as loaded
        Calls preloaded = new Calls();
        bx.startInterstitialAD(activity, "pos_baidu_after_fail", new BXConfig.Builder().build(), preloaded.as(BXInterstitialListener.class));
        assertTrue(preloaded.toString(), preloaded.await("loadSuccess"));
        // Argument 0 is 3, the network that delivered the ad, and the spot's events must also
        // record 1103.
        assertEquals(3, preloaded.arg("loadSuccess", 0));
        assertTrue(until(() -> events("pos_baidu_after_fail").contains("1103")));
    }
}
