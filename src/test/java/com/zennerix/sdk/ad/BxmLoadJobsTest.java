/*
 * Exercises each bxm loader reached through createAdNative(activity): splash, reward and full
 * video, native express, interstitial, float icon, feed, button, banner, wake and show-click
 * tasks, plus init and the error end. Listener calls are appended to ev as short strings, and load
 * callbacks store the loaded ad in loaded[0], which waitLoaded polls. waitFor and waitHit run the
 * looper through ExampleHost until an event or a tracker hit appears, up to ten seconds, so each
 * test reads as a sequence of actions and awaited results. Each test gets a fresh local server,
 * activity and content container.
 */
package com.zennerix.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.stub.StubServer;
import com.melnonex.sdk.adapi.AdMaterial;
import com.zennerix.sdk.ad.activity.BxmRewardVideoAdActivity;
import com.zennerix.sdk.ad.activity.BxmFullVideoAdActivity;
import com.zennerix.sdk.ad.activity.BxmWebActivity;
import com.zennerix.sdk.ad.advance.banner.BxmBannerAd;
import com.zennerix.sdk.ad.advance.button.BxmButtonAd;
import com.zennerix.sdk.ad.advance.feed.BxmFeedAd;
import com.zennerix.sdk.ad.advance.floaticon.BxmFloatIconAd;
import com.zennerix.sdk.ad.advance.fullvideo.BxmFullScreenVideoAd;
import com.zennerix.sdk.ad.advance.interaction.BxmInteractionAd;
import com.zennerix.sdk.ad.advance.nativeexpress.BxmNativeExpressAd;
import com.zennerix.sdk.ad.advance.rewardvideo.BxmRewardVideoAd;
import com.zennerix.sdk.ad.advance.splash.BxmSplashAd;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayer;
import com.zennerix.sdk.ad.util.BxmLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Bxm loader jobs J22-J33 and the error end, each from createAdNative(activity).loadX. */
@RunWith(RobolectricTestRunner.class)
public class BxmLoadJobsTest {
    /**
     * Started before and stopped after every test; it serves the ad data and records requests and
     * tracker hits.
     */
    private StubServer server;
    private Activity activity;
    /**
     * Set as the activity's content so that attached ad views count as shown.
     */
    private FrameLayout container;
    /** Listener events in order, as "name" or "name:value". */
    private final List<String> ev = new ArrayList<>();
    /**
     * One slot written by the load callbacks; an array lets anonymous listeners assign it, and a
     * test reusing it must reset it to null first.
     */
    private final Object[] loaded = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call creates a new loader bound to the current activity.
     */
    private BxmAdNative adNative() {
        return BxmAdSDK.getBxmAdManager().createAdNative(activity);
    }

    private static BxmAdParam param(String token) {
        return new BxmAdParam.Builder().setAdToken(token).build();
    }

    /**
     * Fails listing every recorded event if the expected one has not appeared within ten seconds.
     */
    private void waitFor(String event) {
        assertTrue(event + " not in " + ev, ExampleHost.runUntil(() -> ev.contains(event), 10000));
    }

    /**
     * Same polling as waitFor, but over the server's tracker hits.
     */
    private void waitHit(String hit) {
        assertTrue(hit + " not in " + server.trackerHits(),
                ExampleHost.runUntil(() -> server.trackerHits().contains(hit), 10000));
    }

    @SuppressWarnings("unchecked")
    private <T> T waitLoaded() {
        assertTrue("not loaded: " + ev, ExampleHost.runUntil(() -> loaded[0] != null, 10000));
        return (T) loaded[0];
    }

    @Test
    public void initSendsInitRequest() throws Exception {
        // With openDebug(true) the config also switches on BxmLog debugging, checked below.
        BxmAdSDK.init(activity, new BxmSDKConfig.Builder().appId("app1").appName("n").openDebug(true).build());
        assertTrue(ExampleHost.runUntil(() -> !server.requests("/sdk/init").isEmpty(), 10000));
        // The init body is JSON holding the app id and an os field equal to 1.
        JSONObject body = new JSONObject(server.requests("/sdk/init").get(0));
        assertEquals("app1", body.getString("appId"));
        assertEquals(1, body.getInt("os"));
        assertTrue(BxmLog.isDebug);
    }

    /**
     * Records the splash interaction callbacks in ev under short names.
     */
    private BxmSplashAd.SplashAdInteractionListener splashListener() {
        return new BxmSplashAd.SplashAdInteractionListener() {
            public void onAdClicked() { ev.add("click"); }
            public void onAdShow() { ev.add("show"); }
            public void onAdSkip() { ev.add("skip"); }
            public void onAdTimeOver() { ev.add("timeOver"); }
        };
    }

    /**
     * On load, sets the interaction listener and attaches the splash view to the container, which
     * lets show fire.
     */
    private BxmAdNative.BxmSplashAdListener splashLoad() {
        return new BxmAdNative.BxmSplashAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onSplashAdLoad(BxmSplashAd ad) {
                ev.add("load");
                ad.setSplashInteractionListener(splashListener());
                container.addView(ad.getSplashView());
            }
        };
    }

    @Test
    public void splashImageCountsDownVideoPlaysToTheEndAndSkipReports() {
        // An image splash shows, then counts down on its own: timeOver must come between 4800 and
        // 5200 ms after show.
        adNative().loadSplashAd(param("tok_image"), splashLoad());
        waitFor("show");
        long shownAt = SystemClock.uptimeMillis();
        assertEquals(Arrays.asList("load", "show"), ev);
        waitFor("timeOver");
        long countdown = SystemClock.uptimeMillis() - shownAt;
        assertTrue("countdown " + countdown, countdown >= 4800 && countdown <= 5200);
        waitHit("/track/imp?ad=image");

        // The first splash is cleared from ev and the container so the video run is judged alone.
        ev.clear();
        container.removeAllViews();
        adNative().loadSplashAd(param("tok_video"), splashLoad());
        waitHit("/track/video?ad=video&ev=start");
        waitFor("timeOver");
        // After the video splash reaches timeOver, clicking its time text still reports skip,
        // giving the order load, show, timeOver, skip.
        int skipId = activity.getResources().getIdentifier("bxm_sdk_tv_splash_time", "id", activity.getPackageName());
        container.findViewById(skipId).performClick();
        assertEquals(Arrays.asList("load", "show", "timeOver", "skip"), ev);
        waitHit("/track/video?ad=video&ev=skip");
    }

    @Test
    public void rewardVideoLoadsAndShowsOnce() {
        adNative().loadRewardVideoAd(param("tok_video"), new BxmAdNative.BxmRewardVideoAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onRewardVideoAdLoad(BxmRewardVideoAd ad) { loaded[0] = ad; }
        });
        BxmRewardVideoAd ad = waitLoaded();
        // Showing twice starts only one activity: after the first start is taken, no second one is
        // queued.
        ad.showRewardVideoAd(activity);
        ad.showRewardVideoAd(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BxmRewardVideoAdActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fullVideoLoadsAndShowsOnce() {
        adNative().loadFullVideoAd(param("tok_video"), new BxmAdNative.BxmFullVideoAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onFullVideoAdLoad(BxmFullScreenVideoAd ad) { loaded[0] = ad; }
        });
        BxmFullScreenVideoAd ad = waitLoaded();
        ad.showFullVideoAd(activity);
        ad.showFullVideoAd(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BxmFullVideoAdActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeExpressTemplatesRenderShowClickAndClose() {
        adNative().loadNativeExpressAd(param("tok_all"), new BxmAdNative.BxmNativeExpressAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onNativeExpressAdLoad(List<BxmNativeExpressAd> ads) { loaded[0] = ads; }
        });
        List<BxmNativeExpressAd> ads = waitLoaded();
        // tok_all yields five templates, one per ad type whose trackers are checked at the end.
        assertEquals(5, ads.size());
        int closeId = activity.getResources().getIdentifier("bxm_iv_express_close", "id", activity.getPackageName());
        for (final BxmNativeExpressAd ad : ads) {
            // ev is cleared per ad so each ad's render, show, click and close are judged alone.
            ev.clear();
            final View view = ad.getExpressAdView();
            ad.setExpressInteractionListener(new BxmNativeExpressAd.ExpressAdInteractionListener() {
                public void onAdClicked() { ev.add("click"); }
                public void onAdShow() { ev.add("show"); }
                // Close and render record whether the callback got the same view that
                // getExpressAdView returned.
                public void onAdClose(View v) { ev.add("close:" + (v == view)); }
                public void onRenderSuccess(View v) { ev.add("render:" + (v == view)); }
                public void onRenderFail(View v) { ev.add("fail"); }
            });
            // Rendering comes before attaching; show is awaited only once the view is in the
            // container.
            ad.render();
            waitFor("render:true");
            container.addView(view);
            waitFor("show");
            view.performClick();
            assertTrue(ev.contains("click"));
            // Clicking the close image must report close with that view and detach it from its
            // parent.
            view.findViewById(closeId).performClick();
            assertTrue(ev.toString(), ev.contains("close:true"));
            assertNull(view.getParent());
        }
        // Every one of the five templates must have sent both an impression and a click tracker.
        for (String ad : new String[] {"all_image", "all_video", "all_download", "all_web", "all_deeplink"}) {
            waitHit("/track/imp?ad=" + ad);
            waitHit("/track/click?ad=" + ad);
        }
    }

    @Test
    public void interactionDialogRendersShowsOnceAndDismisses() {
        adNative().loadInteractionAd(param("tok_image"), new BxmAdNative.BxmInteractionAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onInteractionAdLoad(BxmInteractionAd ad) { loaded[0] = ad; }
        });
        BxmInteractionAd ad = waitLoaded();
        ad.setAdInteractionListener(new BxmInteractionAd.AdInteractionListener() {
            public void onAdDismiss() { ev.add("dismiss"); }
            public void onAdShow() { ev.add("show"); }
            public void onAdClicked() { ev.add("click"); }
            public void onRenderSuccess() { ev.add("render"); }
            public void onRenderFail() { ev.add("fail"); }
        });
        ad.render();
        waitFor("render");
        ad.showInteractionAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog window is 300 dp on each side; at density 2.0, for example, width and height
        // are both 600 px.
        int px = Math.round(300 * activity.getResources().getDisplayMetrics().density);
        assertEquals(px, dialog.getWindow().getAttributes().width);
        assertEquals(px, dialog.getWindow().getAttributes().height);
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        // Back does not dismiss the dialog, so only its own close control can end it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Child 0 is the image, whose click is reported; child 1 is the close control, which
        // dismisses the dialog.
        layout.getChildAt(0).performClick();
        layout.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        // Showing again after dismissal does nothing, so ev holds each event once.
        ad.showInteractionAd();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("render", "show", "click", "dismiss"), ev);
        waitHit("/track/imp?ad=image");
    }

    @Test
    public void floatIconRendersShowsAndClicks() {
        adNative().loadFloatIconAd(param("tok_float"), new BxmAdNative.BxmFloatIconListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onFloatIconAdLoad(BxmFloatIconAd ad) { loaded[0] = ad; }
        });
        final BxmFloatIconAd ad = waitLoaded();
        ad.setFloatIconAdInteractionListener(new BxmFloatIconAd.FloatIconAdInteractionListener() {
            public void onAdShow() { ev.add("show"); }
            public void onAdClicked() { ev.add("click"); }
            public void onRenderSuccess(View v) { ev.add("render:" + (v == ad.getFloatIconView())); }
            public void onRenderFail() { ev.add("fail"); }
        });
        // The float view is attached only after render reports success with that same view.
        ad.render();
        waitFor("render:true");
        container.addView(ad.getFloatIconView());
        waitFor("show");
        ((ViewGroup) ad.getFloatIconView()).getChildAt(0).performClick();
        // The click goes to the view's first child, and the order render, show, click must hold
        // exactly.
        assertEquals(Arrays.asList("render:true", "show", "click"), ev);
        waitHit("/track/click?ad=float");
    }

    @Test
    public void feedItemsCarryFieldsAndReportShowAndClick() {
        adNative().loadFeedAd(param("tok_feed"), new BxmAdNative.BxmFeedAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onFeedAdLoad(List<BxmFeedAd> ads) { loaded[0] = ads; }
        });
        List<BxmFeedAd> ads = waitLoaded();
        // The first item is an image item with no ad view and image mode 6; the second gives a
        // JCVideoPlayer as its ad view and image mode 2.
        assertEquals(2, ads.size());
        final BxmFeedAd image = ads.get(0);
        String png = server.baseUrl() + "/media/image.png";
        assertEquals("Stub feed_image ad", image.getTitle());
        assertEquals("Served by StubServer", image.getDescription());
        assertEquals("查看更多", image.getButtonText());
        assertEquals(png, image.getIcon());
        assertEquals(Collections.singletonList(png), image.getImageList());
        assertEquals(6, image.getImageMode());
        assertNull(image.getAdView());
        assertTrue(ads.get(1).getAdView() instanceof JCVideoPlayer);
        assertEquals(2, ads.get(1).getImageMode());

        TextView button = new TextView(activity);
        container.addView(button);
        // Only button is registered as a click view; show is judged once the container holds it.
        image.registerViewForInteraction(container, Collections.<View>singletonList(button),
                new BxmFeedAd.AdInteractionListener() {
                    public void onAdShow(BxmFeedAd ad) { ev.add("show:" + (ad == image)); }
                    public void onAdClicked(View v, BxmFeedAd ad) { ev.add("click:" + (v == button && ad == image)); }
                });
        waitFor("show:true");
        button.performClick();
        assertEquals(Arrays.asList("show:true", "click:true"), ev);
        waitHit("/track/imp?ad=feed_image");
        waitHit("/track/click?ad=feed_image");
        // Clicking the image item opens BxmWebActivity.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BxmWebActivity.class.getName(), web.getComponent().getClassName());

        // A null container or a null click-view list each throw NullPointerException with a fixed
        // message, before the null listener matters.
        try {
            image.registerViewForInteraction(null, Collections.<View>singletonList(button), null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("container不能为null", e.getMessage());
        }
        try {
            image.registerViewForInteraction(container, null, null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("clickView不能为null", e.getMessage());
        }
    }

    @Test
    public void buttonRendersShowsAndClicks() {
        adNative().loadButtonAd(param("tok_button"), new BxmAdNative.BxmButtonAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onButtonAdLoad(BxmButtonAd ad) { loaded[0] = ad; }
        });
        final BxmButtonAd ad = waitLoaded();
        ad.setButtonInteractionListener(new BxmButtonAd.ButtonAdInteractionListener() {
            public void onAdShow() { ev.add("show"); }
            public void onAdClicked() { ev.add("click"); }
            public void onRenderSuccess(View v) { ev.add("render:" + (v == ad.getButtonView())); }
            public void onRenderFail() { ev.add("fail"); }
        });
        ad.render();
        waitFor("render:true");
        container.addView(ad.getButtonView());
        waitFor("show");
        ((ViewGroup) ad.getButtonView()).getChildAt(0).performClick();
        assertEquals(Arrays.asList("render:true", "show", "click"), ev);
        waitHit("/track/click?ad=button");
    }

    @Test
    public void bannerRendersWithLabelAndCloses() {
        adNative().loadBannerAd(param("tok_image"), new BxmAdNative.BxmBannerAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onBannerAdLoad(BxmBannerAd ad) { loaded[0] = ad; }
        });
        final BxmBannerAd ad = waitLoaded();
        ad.setBannerInteractionListener(new BxmBannerAd.BannerAdInteractionListener() {
            public void onRenderSuccess(View v) { ev.add("render:" + (v == ad.getBannerAdView())); }
            public void onRenderFail() { ev.add("fail"); }
            public void onAdShow() { ev.add("show"); }
            public void onAdClicked() { ev.add("click"); }
            public void onAdClose() { ev.add("close"); }
        });
        ad.render();
        waitFor("render:true");
        // Banner layout: child 0 is the image with a loaded drawable, child 1 the close control,
        // child 2 the label text.
        ViewGroup banner = (ViewGroup) ad.getBannerAdView();
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
        assertEquals("广告", ((TextView) banner.getChildAt(2)).getText().toString());
        container.addView(banner);
        waitFor("show");
        banner.getChildAt(1).performClick();
        // Clicking the close control reports close without a click and detaches the banner from
        // the container.
        assertEquals(Arrays.asList("render:true", "show", "close"), ev);
        assertNull(banner.getParent());
    }

    @Test
    public void wakeAdLoadsMaterialOrReportsError2() {
        BxmAdNative.WakeAdListener listener = new BxmAdNative.WakeAdListener() {
            public void onError2(int code, String message) { ev.add("error2:" + code); }
            public void onWakeAdLoad(AdMaterial material) { ev.add("material:" + material.getMaterialId()); }
        };
        // A wake load hands back the material with id task_view.
        adNative().loadWakeAd("act1", listener);
        waitFor("material:task_view");
        // Pointing the bx.host.adx property at a missing path makes the next wake load fail
        // through onError2 with code -1000.
        System.setProperty("bx.host.adx", server.baseUrl() + "/missing");
        adNative().loadWakeAd("act1", listener);
        waitFor("error2:-1000");
    }

    @Test
    public void showClickReportSendsTaskTrackersOnce() {
        // task_none sends no trackers; task_wake sends view and click hits, and each call makes
        // one task request.
        adNative().loadShowClickAd("task_none");
        adNative().loadShowClickAd("task_wake");
        waitHit("/track/task?id=task_wake&ev=view");
        waitHit("/track/task?id=task_wake&ev=click");
        assertTrue(ExampleHost.runUntil(() -> server.requests("/position/sdk/tasks").size() == 2, 10000));
        // After another 500 ms the counts are still two hits and two requests, so nothing was sent
        // twice.
        ExampleHost.run(500);
        assertEquals(2, server.trackerHits().size());
        assertEquals(2, server.requests("/position/sdk/tasks").size());
    }

    @Test
    public void bidErrorCodeEndsInOnError() {
        // tok_unknown makes the bid end in onError with code 1 and the server's message, and
        // onBannerAdLoad is never called.
        adNative().loadBannerAd(param("tok_unknown"), new BxmAdNative.BxmBannerAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code + ":" + message); }
            public void onBannerAdLoad(BxmBannerAd ad) { ev.add("load"); }
        });
        waitFor("error:1:无广告数据");
        // Only one bid went out for the unknown token, so the failure was not retried.
        assertEquals(Collections.singletonList("tok_unknown"), server.placeTokens());
    }

    /** Shared machinery: no listener → events skipped; a finishing host activity → render failure. */
    @Test
    public void noListenerIsSkippedAndFinishingActivityFailsRender() {
        // This banner never gets an interaction listener, yet impression, click and close must
        // still run without error.
        adNative().loadBannerAd(param("tok_image"), new BxmAdNative.BxmBannerAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onBannerAdLoad(BxmBannerAd ad) { loaded[0] = ad; }
        });
        BxmBannerAd banner = waitLoaded();
        banner.render();
        ViewGroup view = (ViewGroup) banner.getBannerAdView();
        // With no render success callback, the test polls for the image drawable before attaching
        // the view.
        assertTrue(ExampleHost.runUntil(() -> ((ImageView) view.getChildAt(0)).getDrawable() != null, 10000));
        container.addView(view);
        waitHit("/track/imp?ad=image");
        view.performClick();
        // The close child detaches the view even with no listener to tell.
        view.getChildAt(1).performClick();
        waitHit("/track/click?ad=image");
        assertNull(view.getParent());

        // Finishing the host activity makes later renders fail: the button reports only fail, and
        // a splash load ends in onError with code -1.
        activity.finish();
        // loaded[0] is reset so waitLoaded waits for the button rather than returning the banner.
        loaded[0] = null;
        adNative().loadButtonAd(param("tok_button"), new BxmAdNative.BxmButtonAdListener() {
            public void onError(int code, String message) { ev.add("error:" + code); }
            public void onButtonAdLoad(BxmButtonAd ad) { loaded[0] = ad; }
        });
        BxmButtonAd button = waitLoaded();
        button.setButtonInteractionListener(new BxmButtonAd.ButtonAdInteractionListener() {
            public void onAdShow() { ev.add("show"); }
            public void onAdClicked() { ev.add("click"); }
            public void onRenderSuccess(View v) { ev.add("render"); }
            public void onRenderFail() { ev.add("fail"); }
        });
        button.render();
        waitFor("fail");
        assertEquals(Collections.singletonList("fail"), ev);
        adNative().loadSplashAd(param("tok_image"), splashLoad());
        waitFor("error:-1");
    }
}
