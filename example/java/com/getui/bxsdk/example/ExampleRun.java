/*
 * Runs each ad job of the example app in turn under Robolectric and prints every listener callback
 * it receives. Each job hands the SDK a reflective proxy from listen, which prints each call and
 * stores its arguments in got under "job method". await and loaded then run the main looper until
 * one of the named callbacks is stored, and arg reads loaded ads back out of that map so they can
 * be rendered, shown or clicked. Jobs that throw, or whose awaited callback never comes, are
 * collected in missing, which is printed at the end together with the server's summary. All jobs
 * share the one activity's container, so they run strictly one after another.
 */
package com.getui.bxsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.getui.bxsdk.BXManager;
import com.getui.bxsdk.callback.BXAdvanceFeedListener;
import com.getui.bxsdk.callback.BXButtonListener;
import com.getui.bxsdk.core.BXTag;
import com.getui.bxsdk.core.BXTagListener;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.bannerAd.BXBannerListener;
import com.getui.bxsdk.standardAd.draw.BXDrawAd;
import com.getui.bxsdk.standardAd.draw.BXDrawListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAd;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialAd;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideo;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;
import com.getui.bxsdk.stub.StubServer;
import com.melnonex.sdk.BDAdvanceBannerAd;
import com.melnonex.sdk.BDAdvanceBannerListener;
import com.melnonex.sdk.BDAdvanceButtonAd;
import com.melnonex.sdk.BDAdvanceButtonListener;
import com.melnonex.sdk.BDAdvanceFeedAd;
import com.melnonex.sdk.BDAdvanceFeedItem;
import com.melnonex.sdk.BDAdvanceFeedListener;
import com.melnonex.sdk.BDAdvanceFloatIconAd;
import com.melnonex.sdk.BDAdvanceFloatIconListener;
import com.melnonex.sdk.BDAdvanceFullVideoAd;
import com.melnonex.sdk.BDAdvanceFullVideoListener;
import com.melnonex.sdk.BDAdvanceInteractionAd;
import com.melnonex.sdk.BDAdvanceInteractionListener;
import com.melnonex.sdk.BDAdvanceNativeExpressAd;
import com.melnonex.sdk.BDAdvanceNativeExpressAdItem;
import com.melnonex.sdk.BDAdvanceNativeExpressListener;
import com.melnonex.sdk.BDAdvanceRewardAd;
import com.melnonex.sdk.BDAdvanceRewardListener;
import com.melnonex.sdk.BDAdvanceSplashAd;
import com.melnonex.sdk.BDAdvanceSplashListener;
import com.melnonex.sdk.manager.BDManager;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.banner.BxmBannerAd;
import com.zennerix.sdk.ad.advance.button.BxmButtonAd;
import com.zennerix.sdk.ad.advance.feed.BxmFeedAd;
import com.zennerix.sdk.ad.advance.floaticon.BxmFloatIconAd;
import com.zennerix.sdk.ad.advance.fullvideo.BxmFullScreenVideoAd;
import com.zennerix.sdk.ad.advance.interaction.BxmInteractionAd;
import com.zennerix.sdk.ad.advance.nativeexpress.BxmNativeExpressAd;
import com.zennerix.sdk.ad.advance.rewardvideo.BxmRewardVideoAd;
import com.zennerix.sdk.ad.advance.splash.BxmSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The example app run under Robolectric against the stand-in server and the stand-in networks:
 * {@code mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false}. It starts every
 * job in turn from ExampleActivity and prints one line per listener callback ("J6 native: loadSuccess
 * 1 [1]"), then what the server recorded. Not part of the test suite: it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Wait limit in milliseconds for each await; the init check in bxInit allows twice this, 20000
     * ms.
     */
    private static final long WAIT = 10000;
    /**
     * Key is the job name, a space and the callback name, e.g. "J6 native loadSuccess". A repeated
     * callback for the same job overwrites the earlier arguments, so only the latest call is kept.
     */
    private final Map<String, Object[]> got = new ConcurrentHashMap<>();
    /**
     * Holds a bare job name when the job threw (or when J33 saw no tracker hit), and a job name
     * plus its first awaited callback when a wait ran out.
     */
    private final List<String> missing = new ArrayList<>();
    private Application app;
    private ExampleActivity act;
    private StubServer server;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // start points the app's native library folder and media player at local data and every
        // host setting at the server, so it must run before any SDK call.
        server = ExampleHost.start(app);
        try {
            // setup drives the activity through its lifecycle, so the container exists and is
            // attached before the first job places views into it.
            act = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // Init runs first because every later job starts its ads through the manager it
            // initializes.
            bxInit();
            bxBxmFormats();
            bxChainFormats();
            tags();
            spots();
            bxmLoads();
            System.out.println("jobs without a result: " + missing);
            System.out.println(server.summary());
        } finally {
            // Runs even when an exception escapes a step that is not wrapped in job, such as
            // bxInit or tags.
            server.stop();
        }
    }

    // J1, J2
    private void bxInit() {
        BXManager bx = BXManager.getInstance();
        bx.init(app);
        // Each flag is the result of its own runUntil, so false means that condition did not hold
        // within its limit. The three waits run one after another, so this line can take up to
        // 40000 ms.
        say("J1 init", "isInitialized=" + ExampleHost.runUntil(bx::isInitialized, 2 * WAIT)
                + " bxm=" + ExampleHost.runUntil(() -> BDManager.getStance().issInit(), WAIT)
                + " gtcId kept=" + ExampleHost.runUntil(() -> !bx.getGtcId().isEmpty(), WAIT));
        // J2 reads the values directly without waiting, after J1 has already waited for them.
        bx.setDebug(true);
        say("J2 info", "version=" + bx.getVersion() + " isInitialized=" + bx.isInitialized() + " gtcId=" + bx.getGtcId());
    }

    // J3-J5: the BX formats served by the Bxm layer
    private void bxBxmFormats() {
        BXManager bx = BXManager.getInstance();
        // No load callback is awaited here. With a null view, showAndClick waits for onAdShow or
        // onAdFailed and then clicks the first view in the container that has a click listener.
        job("J3 button", () -> {
            bx.startButtonAd(act, clear(), "pos_bxm_button", listen("J3 button", BXButtonListener.class));
            showAndClick("J3 button", null, "onAdClicked", "onAdFailed");
        });
        job("J4 float", () -> {
            bx.startFloatAd(act, clear(), "pos_bxm_float", listen("J4 float", BXButtonListener.class));
            showAndClick("J4 float", null, "onAdClicked", "onAdFailed");
        });
        job("J5 feed", () -> {
            // The view is attached to the container before the ad starts, so the click below goes
            // to a view that is already on screen.
            TextView view = new TextView(act);
            clear().addView(view);
            bx.startAdvanceFeedAD(act, view, "pos_bxm_feed", listen("J5 feed", BXAdvanceFeedListener.class));
            // the SDK binds the views to a container it never attaches (GAPS D.12): no onAdShow, clicks only
            if (loaded("J5 feed", "onLoadAd", "onAdFailed")) {
                view.performClick();
                await("J5 feed", "onAdClicked");
            }
        });
    }

    // J6-J11: the BX formats run through the network chain
    private void bxChainFormats() {
        BXManager bx = BXManager.getInstance();
        // The same config, 320 wide and 0 high, is shared by J6 to J11.
        BXConfig config = new BXConfig.Builder().setExpressViewWidth(320f).setExpressViewHeight(0f).build();
        job("J6 native", () -> {
            bx.startNativeAD(act, "pos_all", config, listen("J6 native", BXNativeAdListener.class));
            // loaded is true only when loadSuccess arrives. loadError or onAdTimeOut also end the
            // wait, but return false, so the job is skipped.
            if (loaded("J6 native", "loadSuccess", "loadError", "onAdTimeOut")) {
                // The second argument of loadSuccess is the ad list; a printed line "loadSuccess 1
                // [1]" means the first argument was 1 and the list had one ad, which is taken
                // here.
                BXNativeAd ad = this.<List<BXNativeAd>>arg("J6 native", "loadSuccess", 1).get(0);
                // The ad is rendered before getExpressAdView is called. showAndClick adds the
                // returned view to the container only when it has no parent.
                ad.render();
                showAndClick("J6 native", ad.getExpressAdView(clear()), "onAdClick");
            }
        });
        job("J7 splash", () -> {
            bx.startSplashAD(act, clear(), "pos_all", config, listen("J7 splash", BXSplashAdListener.class));
            if (loaded("J7 splash", "loadSucceed", "loadError", "onAdTimeOut")) {
                // The splash was given the container, so a null view makes showAndClick search the
                // container for something to click.
                showAndClick("J7 splash", null, "onAdClick");
            }
        });
        job("J8 banner", () -> {
            bx.startBannerAD(act, clear(), "pos_all", config, listen("J8 banner", BXBannerListener.class));
            if (loaded("J8 banner", "loadSuccess", "loadError", "onAdTimeOut")) {
                // For banners the second loadSuccess argument is the view to show and click.
                showAndClick("J8 banner", arg("J8 banner", "loadSuccess", 1), "onAdClick");
            }
        });
        job("J9 interstitial", () -> {
            bx.startInterstitialAD(act, "pos_all", config, listen("J9 interstitial", BXInterstitialListener.class));
            if (loaded("J9 interstitial", "loadSuccess", "loadError", "onAdTimeOut")) {
                // Interstitial and reward jobs only wait for onAdShow; they make no click.
                this.<BXInterstitialAd>arg("J9 interstitial", "loadSuccess", 1).show();
                await("J9 interstitial", "onAdShow");
            }
        });
        job("J10 reward", () -> {
            bx.startRewardVideoAD(act, "pos_all_video", config, listen("J10 reward", BXRewardVideoAdListener.class));
            if (loaded("J10 reward", "loadSuccess", "loadError", "onAdTimeOut")) {
                this.<BXRewardVideo>arg("J10 reward", "loadSuccess", 1).show();
                await("J10 reward", "onAdShow");
            }
        });
        job("J11 draw", () -> {
            bx.startDrawAD(act, "pos_csj", config, listen("J11 draw", BXDrawListener.class));
            if (loaded("J11 draw", "loadSuccess", "loadError", "onAdTimeOut")) {
                BXDrawAd ad = this.<List<BXDrawAd>>arg("J11 draw", "loadSuccess", 1).get(0);
                ad.render();
                showAndClick("J11 draw", ad.getExpressAdView(), "onAdClicked");
            }
        });
    }

    // J12
    private void tags() {
        // tags is not wrapped in job, so a runtime exception here skips spots and bxmLoads and
        // goes straight to the finally in run.
        BXTag tag = new BXTag();
        tag.setName("example_tag");
        BXManager.getInstance().setTag(new BXTag[]{tag}, listen("J12 tag", BXTagListener.class));
        await("J12 tag", "onResult");
    }

    // J13-J21: one BDAdvance spot of each kind
    private void spots() {
        job("J13 banner spot", () -> {
            // The constructor is given the container through clear, so the spot's views land there
            // and showAndClick can search it with a null view.
            BDAdvanceBannerAd ad = new BDAdvanceBannerAd(act, clear(), "spot_bxm_image");
            ad.setBDAdvanceBannerListener(listen("J13 banner spot", BDAdvanceBannerListener.class));
            ad.loadAD();
            showAndClick("J13 banner spot", null, "onAdClicked", "onAdFailed");
        });
        job("J14 splash spot", () -> {
            // A fresh TextView with the text "skip" is passed to the splash spot as its skip
            // control.
            new BDAdvanceSplashAd(act, "spot_bxm_image", clear(), new TextView(act), "skip")
                    .setSplashListener(listen("J14 splash spot", BDAdvanceSplashListener.class)).loadAD();
            showAndClick("J14 splash spot", null, "onAdClicked", "onAdFailed");
        });
        job("J15 interaction spot", () -> {
            BDAdvanceInteractionAd ad = new BDAdvanceInteractionAd(act, "spot_bxm_image");
            ad.setBdAdvanceInteractionListener(listen("J15 interaction spot", BDAdvanceInteractionListener.class));
            ad.loadAD();
            if (loaded("J15 interaction spot", "onAdSuccess", "onAdFailed")) {
                ad.showAd();
                await("J15 interaction spot", "onAdShow");
            }
        });
        job("J16 express spot", () -> {
            // setAdCount returns the ad itself, so the chain builds a spot that asks for one item.
            BDAdvanceNativeExpressAd ad = new BDAdvanceNativeExpressAd(act, "spot_bxm_all").setAdCount(1);
            ad.registerBxmAdvanceExpressListener(listen("J16 express spot", BDAdvanceNativeExpressListener.class));
            ad.loadAD();
            // Two stages are checked here: the list must load first, and then the first item must
            // report a successful render before it is clicked.
            if (loaded("J16 express spot", "onLoadExpressList", "onAdFailed")) {
                // Unlike the BX formats, the spot callbacks carry the list as argument 0.
                BDAdvanceNativeExpressAdItem item = this.<List<BDAdvanceNativeExpressAdItem>>arg("J16 express spot", "onLoadExpressList", 0).get(0);
                item.render();
                if (loaded("J16 express spot", "onAdRenderSuccess", "onAdRenderFailed")) {
                    showAndClick("J16 express spot", item.getExpressAdView(), "onAdClicked");
                }
            }
        });
        job("J17 reward spot", () -> {
            BDAdvanceRewardAd ad = new BDAdvanceRewardAd(act, "spot_bxm_video");
            ad.setActivityId("act_example");
            ad.setBdAdvanceRewardListener(listen("J17 reward spot", BDAdvanceRewardListener.class));
            ad.loadAD();
            if (loaded("J17 reward spot", "onAdLoad", "onAdFailed")) {
                // The reward ad opens its own activity, which screen builds so that the ad can
                // reach onAdShow.
                screen(ad::showAd);
                await("J17 reward spot", "onAdShow");
            }
        });
        job("J18 full video spot", () -> {
            BDAdvanceFullVideoAd ad = new BDAdvanceFullVideoAd(act, "spot_bxm_video");
            ad.setBdAdvanceFullVideoListener(listen("J18 full video spot", BDAdvanceFullVideoListener.class));
            ad.loadAD();
            if (loaded("J18 full video spot", "onAdLoad", "onAdFailed")) {
                screen(ad::showAd);
                await("J18 full video spot", "onAdShow");
            }
        });
        job("J19 feed spot", () -> {
            BDAdvanceFeedAd ad = new BDAdvanceFeedAd(act, clear(), "spot_feed");
            ad.setBdAdvanceFeedListener(listen("J19 feed spot", BDAdvanceFeedListener.class));
            ad.loadAD();
            if (loaded("J19 feed spot", "onLoadAd", "onAdFailed")) {
                TextView view = new TextView(act);
                // The view is added without clearing, so anything the spot put in the container
                // stays. showAndClick then leaves the view where it is because it already has a
                // parent.
                act.container.addView(view);
                // The container and the one view are registered, so the interaction listener's
                // callbacks are recorded under this job's name as well.
                this.<List<BDAdvanceFeedItem>>arg("J19 feed spot", "onLoadAd", 0).get(0).registerViewForInteraction(
                        act.container, Collections.singletonList(view), listen("J19 feed spot", BDAdvanceFeedListener.AdInteractionListener.class));
                showAndClick("J19 feed spot", view, "onAdClicked");
            }
        });
        job("J20 button spot", () -> {
            BDAdvanceButtonAd ad = new BDAdvanceButtonAd(act, clear(), "tok_button");
            ad.setBdAdvanceButtonListener(listen("J20 button spot", BDAdvanceButtonListener.class));
            // The button and float spots call loadAd, not loadAD, and then rely only on the show
            // or failure callbacks.
            ad.loadAd();
            showAndClick("J20 button spot", null, "onAdClicked", "onAdFailed");
        });
        job("J21 float spot", () -> {
            BDAdvanceFloatIconAd ad = new BDAdvanceFloatIconAd(act, clear(), "tok_float");
            ad.setBdAdvanceFloatIconListener(listen("J21 float spot", BDAdvanceFloatIconListener.class));
            ad.loadAd();
            showAndClick("J21 float spot", null, "onAdClicked", "onAdFailed");
        });
    }

    // J23-J33: the BxmAdNative loads
    private void bxmLoads() {
        // One native-ad object made from the activity serves every job from J23 to J33.
        BxmAdNative bxm = BxmAdSDK.getBxmAdManager().createAdNative(act);
        job("J23 splash", () -> {
            bxm.loadSplashAd(param("tok_image"), listen("J23 splash", BxmAdNative.BxmSplashAdListener.class));
            if (loaded("J23 splash", "onSplashAdLoad", "onError")) {
                BxmSplashAd ad = arg("J23 splash", "onSplashAdLoad", 0);
                ad.setSplashInteractionListener(listen("J23 splash", BxmSplashAd.SplashAdInteractionListener.class));
                // The splash view is attached by showAndClick when it has no parent, then clicked
                // once onAdShow arrives.
                showAndClick("J23 splash", ad.getSplashView(), "onAdClicked");
            }
        });
        job("J24 reward", () -> {
            bxm.loadRewardVideoAd(param("tok_video"), listen("J24 reward", BxmAdNative.BxmRewardVideoAdListener.class));
            if (loaded("J24 reward", "onRewardVideoAdLoad", "onError")) {
                BxmRewardVideoAd ad = arg("J24 reward", "onRewardVideoAdLoad", 0);
                ad.setRewardVideoAdInteractionListener(listen("J24 reward", BxmRewardVideoAd.RewardVideoInteractionListener.class));
                screen(() -> ad.showRewardVideoAd(act));
                // Play completion is awaited only after the show has been seen; J24 accepts
                // onPlayCompleted or onPlayError, while J27 accepts only onPlayComplete.
                if (await("J24 reward", "onAdShow")) {
                    await("J24 reward", "onPlayCompleted", "onPlayError");
                }
            }
        });
        job("J25 express", () -> {
            bxm.loadNativeExpressAd(param("tok_all"), listen("J25 express", BxmAdNative.BxmNativeExpressAdListener.class));
            if (loaded("J25 express", "onNativeExpressAdLoad", "onError")) {
                // The express loads deliver a list as argument 0; only its first ad is rendered
                // and clicked.
                BxmNativeExpressAd ad = this.<List<BxmNativeExpressAd>>arg("J25 express", "onNativeExpressAdLoad", 0).get(0);
                ad.setExpressInteractionListener(listen("J25 express", BxmNativeExpressAd.ExpressAdInteractionListener.class));
                ad.render();
                if (loaded("J25 express", "onRenderSuccess", "onRenderFail")) {
                    showAndClick("J25 express", ad.getExpressAdView(), "onAdClicked");
                }
            }
        });
        job("J26 interaction", () -> {
            bxm.loadInteractionAd(param("tok_image"), listen("J26 interaction", BxmAdNative.BxmInteractionAdListener.class));
            if (loaded("J26 interaction", "onInteractionAdLoad", "onError")) {
                BxmInteractionAd ad = arg("J26 interaction", "onInteractionAdLoad", 0);
                ad.setAdInteractionListener(listen("J26 interaction", BxmInteractionAd.AdInteractionListener.class));
                ad.render();
                // The interaction ad is shown only after it reports a render success, and the job
                // then waits for onAdShow without clicking.
                if (loaded("J26 interaction", "onRenderSuccess", "onRenderFail")) {
                    ad.showInteractionAd();
                    await("J26 interaction", "onAdShow");
                }
            }
        });
        job("J27 full video", () -> {
            bxm.loadFullVideoAd(param("tok_video"), listen("J27 full video", BxmAdNative.BxmFullVideoAdListener.class));
            if (loaded("J27 full video", "onFullVideoAdLoad", "onError")) {
                BxmFullScreenVideoAd ad = arg("J27 full video", "onFullVideoAdLoad", 0);
                ad.setFullVideoAdInteractionListener(listen("J27 full video", BxmFullScreenVideoAd.FullVideoAdInteractionListener.class));
                screen(() -> ad.showFullVideoAd(act));
                if (await("J27 full video", "onAdShow")) {
                    await("J27 full video", "onPlayComplete");
                }
            }
        });
        job("J28 float icon", () -> {
            bxm.loadFloatIconAd(param("tok_float"), listen("J28 float icon", BxmAdNative.BxmFloatIconListener.class));
            if (loaded("J28 float icon", "onFloatIconAdLoad", "onError")) {
                BxmFloatIconAd ad = arg("J28 float icon", "onFloatIconAdLoad", 0);
                ad.setFloatIconAdInteractionListener(listen("J28 float icon", BxmFloatIconAd.FloatIconAdInteractionListener.class));
                ad.render();
                if (loaded("J28 float icon", "onRenderSuccess", "onRenderFail")) {
                    showAndClick("J28 float icon", ad.getFloatIconView(), "onAdClicked");
                }
            }
        });
        job("J29 feed", () -> {
            bxm.loadFeedAd(param("tok_feed"), listen("J29 feed", BxmAdNative.BxmFeedAdListener.class));
            if (loaded("J29 feed", "onFeedAdLoad", "onError")) {
                TextView view = new TextView(act);
                clear().addView(view);
                // The ad is registered with the container and the one view that was attached right
                // after clear.
                this.<List<BxmFeedAd>>arg("J29 feed", "onFeedAdLoad", 0).get(0).registerViewForInteraction(
                        act.container, Collections.singletonList(view), listen("J29 feed", BxmFeedAd.AdInteractionListener.class));
                showAndClick("J29 feed", view, "onAdClicked");
            }
        });
        job("J30 button", () -> {
            bxm.loadButtonAd(param("tok_button"), listen("J30 button", BxmAdNative.BxmButtonAdListener.class));
            if (loaded("J30 button", "onButtonAdLoad", "onError")) {
                BxmButtonAd ad = arg("J30 button", "onButtonAdLoad", 0);
                ad.setButtonInteractionListener(listen("J30 button", BxmButtonAd.ButtonAdInteractionListener.class));
                ad.render();
                if (loaded("J30 button", "onRenderSuccess", "onRenderFail")) {
                    showAndClick("J30 button", ad.getButtonView(), "onAdClicked");
                }
            }
        });
        job("J31 banner", () -> {
            bxm.loadBannerAd(param("tok_image"), listen("J31 banner", BxmAdNative.BxmBannerAdListener.class));
            if (loaded("J31 banner", "onBannerAdLoad", "onError")) {
                BxmBannerAd ad = arg("J31 banner", "onBannerAdLoad", 0);
                ad.setBannerInteractionListener(listen("J31 banner", BxmBannerAd.BannerAdInteractionListener.class));
                ad.render();
                if (loaded("J31 banner", "onRenderSuccess", "onRenderFail")) {
                    showAndClick("J31 banner", ad.getBannerAdView(), "onAdClicked");
                }
            }
        });
        job("J32 wake", () -> {
            // The wake load takes only the activity id, not a param, and ends on either
            // onWakeAdLoad or onError2.
            bxm.loadWakeAd("act_example", listen("J32 wake", BxmAdNative.WakeAdListener.class));
            await("J32 wake", "onWakeAdLoad", "onError2");
        });
        job("J33 show-click", () -> {
            // This load has no listener, so its outcome is read from the server's tracker hits.
            // The wait asks for two matching hits, but a single hit is enough to keep the job out
            // of missing.
            bxm.loadShowClickAd("task_view");
            ExampleHost.runUntil(() -> taskHits().size() >= 2, WAIT);
            say("J33 show-click", "tracker hits " + taskHits());
            if (taskHits().isEmpty()) {
                missing.add("J33 show-click");
            }
        });
    }

    // ---- plumbing ----

    /** A listener of the given interface that prints and keeps each callback it receives. */
    @SuppressWarnings("unchecked")
    private <T> T listen(String job, Class<T> type) {
        // The proxy implements just the one interface. The three Object methods are answered
        // directly, so the proxy prints as its job name and works as a map key or in equality
        // checks.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "toString":
                    return job;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    // args is null for a method that takes no parameters; an empty array keeps the
                    // join and the stored entry uniform.
                    Object[] a = args == null ? new Object[0] : args;
                    // The join adds a leading space before the first argument. For a call with no
                    // arguments it yields " ", which stripTrailing removes, so only the method
                    // name is printed.
                    say(job, method.getName() + Arrays.stream(a).map(ExampleRun::describe).collect(Collectors.joining(" ", " ", "")).stripTrailing());
                    // Every non-Object method returns null, which is why the listener interfaces'
                    // methods are expected to return void.
                    got.put(job + " " + method.getName(), a);
                    return null;
            }
        });
    }

    private static String describe(Object o) {
        // Numbers, booleans, text and null print as their values.
        if (o == null || o instanceof Number || o instanceof Boolean || o instanceof CharSequence) {
            return String.valueOf(o);
        }
        // A list prints only its size, e.g. "[1]". Any other object prints its class name with
        // everything up to the last dot removed, so a nested class keeps its "Outer$Inner" form.
        return o instanceof List ? "[" + ((List<?>) o).size() + "]" : o.getClass().getName().replaceAll(".*\\.", "");
    }

    private static void say(String job, String what) {
        System.out.println(job + ": " + what);
    }

    private void job(String name, Runnable body) {
        try {
            // Only runtime exceptions are caught, so the next job still runs; an Error ends the
            // whole run.
            body.run();
        } catch (RuntimeException e) {
            say(name, "threw " + e);
            missing.add(name);
        }
    }

    /** Runs the looper until one of the callbacks arrives; notes the job when none does. */
    private boolean await(String job, String... methods) {
        // True as soon as any of the named callbacks has been stored, including a failure
        // callback; loaded tells success apart.
        if (ExampleHost.runUntil(() -> has(job, methods), WAIT)) {
            return true;
        }
        say(job, "no " + String.join("/", methods) + " within " + WAIT + " ms");
        // Only the first name is recorded, e.g. "J6 native loadSuccess", even when several
        // callbacks were awaited.
        missing.add(job + " " + methods[0]);
        return false;
    }

    /** Waits for the job's result; true when the first (success) callback arrived. */
    private boolean loaded(String job, String... methods) {
        // With ("loadSuccess", "loadError"), an arrived loadError makes await true but
        // has(loadSuccess) false, so loaded is false. If both are stored, it returns true.
        return await(job, methods) && has(job, methods[0]);
    }

    private boolean has(String job, String... methods) {
        // A callback counts if its key is present at all, whatever its arguments were.
        return Arrays.stream(methods).anyMatch(m -> got.containsKey(job + " " + m));
    }

    @SuppressWarnings("unchecked")
    private <T> T arg(String job, String method, int i) {
        // Precondition: the callback must already be stored. Callers only use this after loaded
        // has confirmed it, since a missing key would make the lookup fail.
        return (T) got.get(job + " " + method)[i];
    }

    /** Adds the view if unattached, waits for onAdShow (or a failure), clicks the first clickable view in it (or in the container), waits for the click. */
    private void showAndClick(String job, View view, String click, String... failures) {
        // The result list puts onAdShow first, then the failures; e.g. failures {"onAdFailed"}
        // gives {"onAdShow", "onAdFailed"}, so loaded succeeds only on onAdShow.
        String[] results = new String[failures.length + 1];
        results[0] = "onAdShow";
        System.arraycopy(failures, 0, results, 1, failures.length);
        // A view that already has a parent is left where it is; otherwise clear removes whatever
        // the SDK put in the container before the view is added.
        if (view != null && view.getParent() == null) {
            clear().addView(view);
        }
        if (loaded(job, results)) {
            // When nothing in the tree has a click listener, no click is made, but the await below
            // still runs and records the job as missing.
            View target = clickable(view != null ? view : act.container);
            if (target != null) {
                target.performClick();
            }
            await(job, click);
        }
    }

    /** The first view in the tree (depth first) that has a click listener. */
    private static View clickable(View view) {
        // The check is preorder, so a parent with a listener is returned before any of its
        // children.
        if (view.hasOnClickListeners()) {
            return view;
        }
        // The instanceof test is repeated each time through the loop, so a plain View ends the
        // loop without any casts.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private FrameLayout clear() {
        act.container.removeAllViews();
        return act.container;
    }

    /** Shows a full-screen ad and builds the activity it starts. */
    private void screen(Runnable show) {
        // Drains the intents already queued, such as those started by earlier clicks, so the next
        // one found belongs to this show.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop activities started by earlier clicks
        }
        show.run();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled.
        if (ExampleHost.runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, WAIT)) {
            try {
                // Builds and sets up the started activity from the intent's class name so its
                // lifecycle runs. A missing class is rethrown unchecked, which job catches and
                // records.
                Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static BxmAdParam param(String token) {
        // Every Bxm load uses the activity id "act_example", the same id J17 and J32 pass.
        return new BxmAdParam.Builder().setAdToken(token).setActivityId("act_example").build();
    }

    private List<String> taskHits() {
        // Recomputed on each call from the hits the server has recorded so far, keeping only those
        // that contain "task_view".
        return server.trackerHits().stream().filter(h -> h.contains("task_view")).collect(Collectors.toList());
    }
}
