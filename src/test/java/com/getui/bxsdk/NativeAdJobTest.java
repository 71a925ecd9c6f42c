/*
 * Loads a native ad on four spots, one per network. For each one it checks the network number,
 * attaches and renders the express view, clicks it, and waits for the 1101 and 1201 events. It
 * then starts a second request and checks that its config fetch reports a dailyDisplayCount of 1.
 * A second test builds a BaiduNativeAd directly from an XAdNativeResponse, without init, and
 * checks that attaching its view reports video playback.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.XAdNativeResponse;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.baidu.BaiduNativeAd;
import com.getui.bxsdk.standardAd.feedAd.BXExpressVideoAdListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAd;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;

import org.junit.Test;

import java.util.List;

/** J6 native ad from each network 1-4: load, show (+ frequency row), click; CSJ close; Baidu video callbacks. */
public class NativeAdJobTest extends BxJobBase {

    @Test
    public void nativeFromEachNetwork() {
        init();
        String[] ids = {"pos_csj", "pos_gdt", "pos_baidu", "pos_inmobi"};
        for (int n = 0; n < 4; n++) {
            String id = ids[n];
            Calls calls = new Calls();
            BXConfig config = new BXConfig.Builder().build();
            bx.startNativeAD(activity, id, config, calls.as(BXNativeAdListener.class));
            assertTrue(id + calls, calls.await("loadSuccess"));
            // ids are ordered so that index n maps to network n + 1; for example, pos_gdt at n = 1
            // must report 2.
            assertEquals(n + 1, calls.arg("loadSuccess", 0));
            BXNativeAd ad = ((List<BXNativeAd>) calls.arg("loadSuccess", 1)).get(0);
            FrameLayout box = box();
            View view = ad.getExpressAdView(box);
            // Some adapters may already parent the view inside box; adding it a second time would
            // throw IllegalStateException.
            if (view.getParent() == null) {
                box.addView(view);
            }
            ad.render();
            assertTrue(id + calls, calls.await("onAdShow"));
            view.performClick();
            assertTrue(id + calls, calls.await("onAdClick"));
            // Only the first spot's view is clicked on its first child, which must yield
            // onAdClosed.
            if (n == 0) {
                ((ViewGroup) view).getChildAt(0).performClick();
                assertTrue(calls.await("onAdClosed"));
            }
            assertTrue(until(() -> events(id).contains("1101") && events(id).contains("1201")));
            // the show left a frequency row: the next request counts it
            bx.startNativeAD(activity, id, config, new Calls().as(BXNativeAdListener.class));
            // The second fetch for the spot belongs to this follow-up start; get(1) is its
            // request, which must count one display.
            assertTrue(until(() -> configFetches(id).size() == 2));
            assertTrue(configFetches(id).get(1), configFetches(id).get(1).contains("\"dailyDisplayCount\":1"));
        }
    }

    @Test
    public void baiduVideoAdViewKeepsItsVideoListener() {
        Calls video = new Calls();
        // Built directly, with no init, so only the view and the listener set on it are involved.
        BaiduNativeAd ad = new BaiduNativeAd(new XAdNativeResponse(37), activity);
        ad.setVideoAdListener(video.as(BXExpressVideoAdListener.class));
        box().addView(ad.getExpressAdView(null));
        assertTrue(video.toString(), video.await("onVideoAdStartPlay"));
    }
}
