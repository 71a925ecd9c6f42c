/*
 * Adapts the TTAdSdk ad library to the AdInterceptor contract, so that one configured source can
 * load native, banner, interstitial, reward video, splash and draw ads for a chain of sources.
 * Each load method follows the same path: it reports the start, builds an AdSlot, starts a
 * CountDownTimer sized by AdRequest.calculateTimeout, and then calls a TTAdNative loader. The
 * timer, the error callback and the load callback race, and the first of them settles the source.
 * The instance-wide finished flag and the shared request.cancelled flag keep late callbacks from
 * acting a second time. A failed or timed-out source hands the request back to chain while
 * attempts is below totalAttempts; otherwise it tells the listener.
 */
package com.getui.bxsdk.standardAd.csj;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.adconfig.SourcesResponse;
import com.getui.bxsdk.adconfig.source.AdSource;
import com.getui.bxsdk.core.BXConsts;
import com.getui.bxsdk.core.RemoteConfig;
import com.getui.bxsdk.core.SdkInitializer;
import com.getui.bxsdk.standardAd.AdInterceptor;
import com.getui.bxsdk.standardAd.AdRequest;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.bannerAd.BXBannerListener;
import com.getui.bxsdk.standardAd.draw.BXDrawListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.store.FrequencyTable;
import com.getui.bxsdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every outcome is reported through reportEvent, and each show adds a FrequencyTable record under
 * posId and the source key. finished is only ever set to true in this class and is never cleared,
 * so an instance settles the load it serves once. Later callbacks on the same instance see it as
 * settled.
 */
public final class CsjLibraryApi implements AdInterceptor {
    /**
     * Placement code given to every AdSlot and written into each failure log line.
     */
    String codeId;
    /**
     * Position sent with every report and used as the first key of each FrequencyTable record.
     */
    String posId;
    /**
     * Source description. Its adType and key go into every report, its key goes into frequency
     * records, and config.type picks the interstitial form.
     */
    AdSource adConfig;
    /**
     * Held weakly so that this object does not keep the activity from being collected. get() can
     * return null once the activity is gone, and only the native path checks for that.
     */
    WeakReference<Activity> activityRef;
    /**
     * Built only when sdkEnabled was true at construction and null otherwise. Every load method
     * checks sdkEnabled before touching it.
     */
    private TTAdNative adNative;
    /**
     * Supplies the express view width and height for the slots and the first input to
     * calculateTimeout.
     */
    private BXConfig config;
    /**
     * Supplies biTag and pullTime to every report and the total weight of all sources to each
     * timeout calculation.
     */
    private SourcesResponse statContext;
    private String processId;
    /**
     * Copy of csjInitialized taken once in the constructor, so an initialization that completes
     * later is not seen by this instance.
     */
    private boolean sdkEnabled = false;
    // banner impressions are counted only once
    boolean reported = false;

    /**
     * Stores the inputs and creates the TTAdNative loader for the activity. Any Throwable is
     * printed and swallowed, so a failure part way leaves the fields after it unset. sdkEnabled is
     * read first, and adNative is created last and only when sdkEnabled is true.
     */
    public CsjLibraryApi(BXConfig config, AdSource adConfig, Activity activity, String codeId, String posId, String processId, SourcesResponse response) {
        try {
            sdkEnabled = SdkInitializer.getInstance().csjInitialized;
            this.processId = processId;
            this.adConfig = adConfig;
            this.statContext = response;
            this.config = config;
            this.codeId = codeId;
            this.posId = posId;
            this.activityRef = new WeakReference<>(activity);
            if (sdkEnabled) {
                // The activity is read back from the reference it was just wrapped in; the
                // parameter still holds it strongly at this point, so get() returns it.
                adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a type name to the configured weight by its suffix, for example "x_bannerAd" gives
     * bannerAdConfig.csjConfig.weight. Returns 0 when the SDK is not enabled or no suffix matches. adType
     * must be non-null once the SDK is enabled.
     */
    public final int getWeight(String adType) {
        // Starts at 0 so that a disabled SDK or an unknown type yields no weight for this source.
        int weight = 0;
        if (sdkEnabled) {
            // The suffixes are tested in this order, and the first match wins. None of the six is
            // a suffix of another, so the order does not change any result.
            if (adType.endsWith("interstitialAd")) {
                weight = RemoteConfig.interstitialAdConfig.csjConfig.weight;
            }else if (adType.endsWith("nativeAd")) {
                weight = RemoteConfig.nativeAdConfig.csjConfig.weight;
            }else if (adType.endsWith("splashAd")) {
                weight = RemoteConfig.splashAdConfig.csjConfig.weight;
            }else if (adType.endsWith("bannerAd")) {
                weight = RemoteConfig.bannerAdConfig.csjConfig.weight;
            }else if (adType.endsWith("rewardVideoAd")) {
                weight = RemoteConfig.rewardAdConfig.csjConfig.weight;
            }else if (adType.endsWith("drawAd")) {
                weight = RemoteConfig.drawAdConfig.csjConfig.weight;
            }
        }
        return weight;
    }

    // set once this source has finished (shown, failed or timed out)
    volatile boolean finished = false;

    /**
     * Every report carries processId, the position, the source's ad type and key, and the pull tag
     * and time from statContext. adConfig and statContext must therefore be set before any load
     * runs.
     */
    void reportEvent(final String scene, final int event, final String err) {
        // err is null for plain events and carries the error code, message or timeout text
        // otherwise. scene comes from the caller except in the interstitial full-screen path.
        ApiClient.reportLogDetail(
                processId,
                scene,
                event,
                posId,
                adConfig.adType,
                adConfig.key,
                statContext.biTag,
                statContext.pullTime,
                1,
                err
        );
    }



    /**
     * Loads express native ads and hands each one to the listener wrapped as TTNativeAd2. Both
     * csjAvailable and sdkEnabled must hold to reach the loader; otherwise the else branch reports
     * which check failed and settles at once.
     */
    @Override
    public void loadNativeAd(final Chain chain, final BXNativeAdListener listener, final AdRequest request, final int attempts, final int totalAttempts, final String scene) {
        if (SdkInitializer.getInstance().csjAvailable && sdkEnabled) {
            // START_REQUEST goes out before the slot and timer exist, so it is reported even if a
            // later step throws.
            reportEvent(scene,BXConsts.EVENT_START_REQUEST, null);
            // One ad is requested at the configured express size, with deep links allowed.
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(config.expressWidth, config.expressHeight)
                    .setAdCount(1)
                    .build();
            // The limit comes from calculateTimeout using this source's native weight, the total
            // weight of all sources and the configured timeoutMillis. The same value appears in
            // the TIME_OUT report text.
            final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.nativeAdConfig.csjConfig.weight, statContext.getTotalWeight(), RemoteConfig.nativeAdConfig.csjConfig.timeoutMillis);
            // The 100 ms tick interval has no effect because onTick is empty; only onFinish
            // matters.
            final CountDownTimer timer = new CountDownTimer(timeout, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // TIMER_FINISHED is reported on every expiry, before the guard, so reports
                    // show the timer ran out even when the source had already settled.
                    reportEvent(scene,BXConsts.EVENT_TIMER_FINISHED, null);
                    // Acts only when no source has delivered yet (request.cancelled) and this
                    // source has not settled (finished).
                    if (!request.cancelled && !finished) {
                        reportEvent(scene,BXConsts.EVENT_TIME_OUT, "timeout = "+timeout);
                        finished = true;
                        Logger.logTimerEnd(1);
                        // With attempts 1 and totalAttempts 3, the chain is asked to try again.
                        // With 3 and 3, the request is cancelled and the listener gets
                        // onAdTimeOut.
                        if (attempts < totalAttempts) {
                            chain.loadNativeAd(listener, request);
                        }else {
                            // Setting cancelled before calling the listener stops any other
                            // source's late callback from acting on this request.
                            request.cancelled = true;
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                }
            };
            Logger.logTimerStart(timeout, 1);
            // The timer starts before the loader is called, so the limit also covers a loader that
            // never answers.
            timer.start();
            reportEvent(scene,BXConsts.EVENT_TIMER_START,null);
            adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, final String message) {
                    if (timer != null) {
                        // Cancelling first keeps the timer from reporting a timeout after this
                        // failure has been handled.
                        timer.cancel();
                    }
                    // The failure is reported even when the request was already settled elsewhere;
                    // only the follow-up below is guarded.
                    reportEvent(scene,BXConsts.EVENT_LOAD_FAIL,
                            "error code = "+code+" msg = "+message);

                    // The same retry-or-fail rule as the timer, except that the listener hears
                    // loadError with the loader's message instead of onAdTimeOut.
                    if (!request.cancelled && !finished) {
                        finished = true;
                        Logger.logLoadFailure("CSJ", codeId, message);
                        if (attempts < totalAttempts) {
                            chain.loadNativeAd(listener, request);
                        }else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.loadError(1, message);
                            }
                        }
                    }
                }

                @Override
                public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {

                    if (timer != null) {
                        timer.cancel();
                    }
                    // A result arriving after a timeout, an error or another source's delivery is
                    // only reported and is neither wrapped nor delivered.
                    if (request.cancelled || finished) {
                        reportEvent(scene,BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                        return;
                    }

                    // Marks the request as delivered but leaves finished false, so the first
                    // onAdShow below can still report the show and notify the listener.
                    request.cancelled = true;
                    Logger.logInfo("当前加载的是CSJ");
                    reportEvent(scene,BXConsts.EVENT_LOAD_SUCCESS, null);
                    if (listener != null) {
                        // Raw list filled with one wrapper per loaded ad and handed to loadSuccess
                        // once every ad has its listeners.
                        List bxNativeAds = new ArrayList<>();
                        for (TTNativeExpressAd ttNativeExpressAd : list) {
                            // The same wrapper object is passed to the click and close callbacks,
                            // so the listener can tell which ad an event belongs to.
                            final TTNativeAd2 wrapped = new TTNativeAd2(ttNativeExpressAd);

                            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    reportEvent(scene,BXConsts.EVENT_CLICKED, null);
                                    if (listener != null) {
                                        listener.onAdClick(wrapped);
                                    }
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    // A frequency record is added on every show of every ad in the
                                    // list, before the guard, so repeated shows are all counted.
                                    DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(posId, adConfig.key);
                                    // Because finished belongs to the instance, only the first
                                    // show among all loaded ads reports SHOW_SUCCESS and calls
                                    // onAdShow. This also sets cancelled again.
                                    if (listener != null && !finished) {
                                        finished = true;
                                        request.cancelled = true;
                                        reportEvent(scene,BXConsts.EVENT_SHOW_SUCCESS, null);
                                        listener.onAdShow();
                                    }
                                }

                                @Override
                                public void onRenderFail(View view, String message, int code) {
                                    // Render failures are only logged; they neither settle the
                                    // source nor reach the listener.
                                    Logger.logLoadFailure("CSJ", codeId, "render failed code = "+code+" msg = "+message);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {

                                    // Render success is only logged; delivery already happened in
                                    // loadSuccess.
                                    Logger.logInfo("CSJ render success");
                                }
                            });
                            bxNativeAds.add(wrapped);

                            // The dislike callback needs a live activity. If the activity has been
                            // collected, the ad is still delivered, just without close handling.
                            if (activityRef != null && activityRef.get() != null) {
                            	ttNativeExpressAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onSelected(int position, String value) {
                                        // Choosing a dislike reason counts as a close and reaches
                                        // the listener with the same wrapper; a cancelled dialog
                                        // does nothing.
                                        reportEvent(scene,BXConsts.EVENT_CLOSE, null);
                                        if (listener != null) {
                                            listener.onAdClosed(wrapped);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                        // Delivery comes after every ad has its interaction and dislike listeners,
                        // so the listener gets ads that are already wired up.
                        listener.loadSuccess(1, bxNativeAds);
                    }
                }
            });

        }else {
            // When csjAvailable is false, SDK_NOT_INSTALL is reported. Otherwise the library is
            // present but this instance saw no initialization, and SDK_NOT_INIT is reported.
            if (!SdkInitializer.getInstance().csjAvailable) {
                Logger.logTrace("CSJ 未集成");
                reportEvent(scene,BXConsts.EVENT_SDK_NOT_INSTALL, null);
            }else {
                Logger.logTrace("CSJ 未初始化");
                reportEvent(scene,BXConsts.EVENT_SDK_NOT_INIT, null);
            }

            // No loader call and no timer exist on this path, so the source settles immediately:
            // it either asks the chain again or gives the listener an error.
            if (!request.cancelled && !finished) {
                finished = true;
                if (attempts < totalAttempts) {
                    chain.loadNativeAd(listener, request);
                }else {
                    request.cancelled = true;
                    if (listener != null) {
                        // The message repeats the availability check, so it matches whichever
                        // event was reported above.
                        listener.loadError(1, SdkInitializer.getInstance().csjAvailable ? "CSJ 未初始化" : "CSJ 未集成");
                    }
                }
            }
        }

    }

    /**
     * Loads one express banner, renders it and hands its view to the listener. container is not
     * used here except to pass it back to the chain when another attempt is made.
     */
    @Override
    public void loadBannerAd(final Chain chain, final ViewGroup container, final BXBannerListener listener, final AdRequest request, final int attempts, final int totalAttempts, final String scene) {
        if (SdkInitializer.getInstance().csjAvailable && sdkEnabled) {
            reportEvent(scene,BXConsts.EVENT_START_REQUEST, null);
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(config.expressWidth, config.expressHeight)
                    .build();

            // Same timeout rule as the native path, with the banner weight and the banner
            // timeoutMillis.
            final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.bannerAdConfig.csjConfig.weight, statContext.getTotalWeight(), RemoteConfig.bannerAdConfig.csjConfig.timeoutMillis);

            final CountDownTimer timer = new CountDownTimer(timeout, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Reported on each expiry, before the guard, as in the native path.
                    reportEvent(scene,BXConsts.EVENT_TIMER_FINISHED, null);
                    if (!request.cancelled && !finished) {
                        reportEvent(scene,BXConsts.EVENT_TIME_OUT, "timeout = "+timeout);

                        finished = true;
                        Logger.logTimerEnd(1);
                        // With attempts 2 and totalAttempts 2, the chain is not called; the
                        // request is cancelled and the listener hears onAdTimeOut.
                        if (attempts < totalAttempts) {
                            chain.loadBannerAd(container, listener, request);
                        }else {

                            request.cancelled = true;
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                }
            };
            Logger.logTimerStart(timeout, 1);
            timer.start();
            reportEvent(scene,BXConsts.EVENT_TIMER_START,null);

            // Banners use loadBannerExpressAd, though the result arrives through the same
            // NativeExpressAdListener type as native ads.
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, final String message) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The failure is reported unconditionally; the guard below decides whether
                    // this failure still moves the request on.
                    reportEvent(scene,BXConsts.EVENT_LOAD_FAIL, "error code = "+code+" msg = "+message);
                    if (!request.cancelled && !finished) {
                        finished = true;
                        Logger.logLoadFailure("CSJ", codeId, message);
                        if (attempts < totalAttempts) {
                            chain.loadBannerAd(container, listener, request);
                        }else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.loadError(1, message);
                            }
                        }
                    }

                }

                @Override
                public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {
                    if (timer != null) {
                        // The timer is stopped before anything else, so a result that arrives in
                        // time can no longer be overtaken by a timeout.
                        timer.cancel();
                    }
                    // Only the first ad is used, matching the ad count of one. It is rendered and
                    // given its listeners before the settle check, so this also happens for a late
                    // result.
                    final TTNativeExpressAd ttNativeExpressAd = list.get(0);
                    ttNativeExpressAd.render();

                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            reportEvent(scene,BXConsts.EVENT_CLICKED, null);
                            if (listener != null) {
                                listener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {

                            // reported stays true for the life of the instance, so repeated shows
                            // on the same banner add one frequency record, unlike the native path.
                            if (!reported) {
                                reported = true;
                                DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(posId, adConfig.key);
                            }
                            if (listener != null) {
                                // The load below leaves finished false, so the first show after
                                // delivery is the one that reports SHOW_SUCCESS and settles the
                                // source.
                                if (!finished) {
                                    reportEvent(scene,BXConsts.EVENT_SHOW_SUCCESS, null);
                                    finished = true;
                                    listener.onAdShow();
                                }
                            }

                        }

                        @Override
                        public void onRenderFail(View view, String message, int code) {

                            // Render failure is only logged; the source was already settled or
                            // delivered by the check below.
                            Logger.logLoadFailure("CSJ", codeId, "render failed code = "+code+" msg = "+message);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Logger.logInfo("CSJ render success");
                        }
                    });

                    // A dislike selection is reported as a close and forwarded as onAdClosed;
                    // cancelling the dialog is ignored.
                    ttNativeExpressAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            reportEvent(scene,BXConsts.EVENT_CLOSE, null);
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    // Delivery is decided only after setup. A late result is rendered and wired
                    // but is neither reported as loaded nor delivered.
                    if (!request.cancelled && !finished) {
                        request.cancelled = true;
                        reportEvent(scene,BXConsts.EVENT_LOAD_SUCCESS, null);
                        Logger.logInfo("当前加载的是CSJ");
                        if (listener != null) {
                            // The listener receives the express view from getExpressAdView rather
                            // than a wrapper object.
                            listener.loadSuccess(1, ttNativeExpressAd.getExpressAdView());
                        }
                    }

                }
            });

        }else {
            // Same not-ready handling as the native path, retrying with the same container.
            if (!SdkInitializer.getInstance().csjAvailable) {
                Logger.logTrace("CSJ 未集成");
                reportEvent(scene,BXConsts.EVENT_SDK_NOT_INSTALL, null);
            }else {
                Logger.logTrace("CSJ 未初始化");
                reportEvent(scene,BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            // Settles at once because no timer was started on this path.
            if (!request.cancelled && !finished) {
                finished = true;
                if (attempts < totalAttempts) {
                    chain.loadBannerAd(container, listener, request);
                }else {
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(1, SdkInitializer.getInstance().csjAvailable ? "CSJ 未初始化" : "CSJ 未集成");
                    }
                }
            }
        }


    }

    /**
     * Loads either a full-screen video or an express interstitial, chosen by adConfig.config.type.
     * For type "1", every report uses the scene "fullVideoAd" in place of the caller's scene, in
     * the timer, the loader callbacks and the not-ready branch alike.
     */
    @Override
    public void loadInterstitialAd(final Chain chain, final BXInterstitialListener listener, final AdRequest request, final int attempts, final int totalAttempts, final String scene) {
        if (SdkInitializer.getInstance().csjAvailable && sdkEnabled) {
            // Same timeout rule, with the interstitial weight and timeoutMillis; both forms share
            // this one limit.
            final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.interstitialAdConfig.csjConfig.weight, statContext.getTotalWeight(), RemoteConfig.interstitialAdConfig.csjConfig.timeoutMillis);

            final CountDownTimer timer = new CountDownTimer(timeout, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Unlike the native and banner timers, the timeout is handled first and
                    // TIMER_FINISHED is reported after it.
                    if (!request.cancelled && !finished) {
                        // A type other than "1" or "2" matches no case, so no TIME_OUT event is
                        // reported, though the source still settles below.
                        switch (adConfig.config.type) {
                            case "1":
                                reportEvent("fullVideoAd",BXConsts.EVENT_TIME_OUT, "timeout = "+timeout);
                                break;
                            case "2":
                                reportEvent(scene,BXConsts.EVENT_TIME_OUT, "timeout = "+timeout);
                                break;
                        }

                        finished = true;
                        Logger.logTimerEnd(1);
                        // Retry or final timeout follows the same attempts rule as the other
                        // formats.
                        if (attempts < totalAttempts) {
                            chain.loadInterstitialAd(listener, request);
                        }else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }

                    // The timer-finished report runs on every expiry, settled or not, with the
                    // scene picked by type again.
                    switch (adConfig.config.type) {
                        case "1":
                            reportEvent("fullVideoAd",BXConsts.EVENT_TIMER_FINISHED, null);
                            break;
                        case "2":
                            reportEvent(scene,BXConsts.EVENT_TIMER_FINISHED, null);
                            break;
                    }

                }
            };
            // The timer is created and logged here but started only after the switch below has
            // called the loader. No TIMER_START event is reported in this method.
            Logger.logTimerStart(timeout, 1);

            // "1" loads a full-screen video, "2" an express interstitial
            switch (adConfig.config.type) {
                // The full-screen slot passes orientation 1 and sets no express size.
                case "1":
                    reportEvent("fullVideoAd",BXConsts.EVENT_START_REQUEST, null);
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(codeId)
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setOrientation(1)
                            .build();
                    adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            // Reported under "fullVideoAd" whatever scene the caller gave.
                            reportEvent("fullVideoAd",BXConsts.EVENT_LOAD_FAIL, "error code = "+code+" msg = "+message);

                            // A failure settles the source only if nothing else has, then retries
                            // through the chain or ends with loadError.
                            if (!request.cancelled && !finished) {
                                finished = true;
                                Logger.logLoadFailure("CSJ", codeId, message);
                                if (attempts < totalAttempts) {
                                    chain.loadInterstitialAd(listener, request);
                                }else {
                                    request.cancelled = true;
                                    if (listener != null) {
                                        listener.loadError(1, message);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            // The interaction listener is attached before the settle check, so
                            // even a late ad has it.
                            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    // Showing marks the request as delivered but does not set
                                    // finished. The frequency record below is added on every show,
                                    // after the guard.
                                    if (listener != null && !finished) {
                                        request.cancelled = true;
                                        reportEvent("fullVideoAd",BXConsts.EVENT_SHOW_SUCCESS, null);
                                        listener.onAdShow();
                                    }
                                    DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(posId, adConfig.key);
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    // A click on the video bar is reported as CLICKED and
                                    // forwarded as onAdVideoBarClick.
                                    reportEvent("fullVideoAd",BXConsts.EVENT_CLICKED, null);
                                    if (listener != null) {
                                        listener.onAdVideoBarClick();
                                    }
                                }

                                @Override
                                public void onAdClose() {
                                    reportEvent("fullVideoAd",BXConsts.EVENT_CLOSE, null);
                                    if (listener != null) {
                                        listener.onAdClosed();
                                    }
                                }

                                @Override
                                public void onVideoComplete() {
                                    // Completion and skipping are each reported and forwarded,
                                    // with no guard, for as long as the ad plays.
                                    reportEvent("fullVideoAd",BXConsts.EVENT_VIDEO_COMPLETE, null);
                                    if (listener != null) {
                                        listener.onVideoComplete();
                                    }
                                }

                                @Override
                                public void onSkippedVideo() {
                                    reportEvent("fullVideoAd",BXConsts.EVENT_VIDEO_SKIP, null);
                                    if (listener != null) {
                                        listener.onSkippedVideo();
                                    }
                                }
                            });

                            // A live result is delivered wrapped in TTFullScreenAd with the weak
                            // activity reference; a late one is only reported.
                            if (!request.cancelled && !finished) {
                                request.cancelled = true;
                                reportEvent("fullVideoAd",BXConsts.EVENT_LOAD_SUCCESS, null);
                                Logger.logInfo("当前加载的是CSJ");

                                if (listener != null) {
                                    final TTFullScreenAd csjFullScreenAd = new TTFullScreenAd(ttFullScreenVideoAd, activityRef);
                                    listener.loadSuccess(1, csjFullScreenAd);
                                }
                            }else {
                                reportEvent("fullVideoAd",BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                            }

                        }

                        @Override
                        public void onFullScreenVideoCached() {

                        }
                    });


                    break;
                // The express interstitial reports under the caller's scene and asks for one ad at
                // the express size.
                case "2":
                    reportEvent(scene,BXConsts.EVENT_START_REQUEST, null);
                    final AdSlot adSlot2 = new AdSlot.Builder()
                            .setCodeId(codeId)
                            .setSupportDeepLink(true)
                            .setExpressViewAcceptedSize(config.expressWidth, config.expressHeight)
                            .setAdCount(1)
                            .build();
                    // Uses loadInteractionExpressAd, whose result arrives as a list like the
                    // native and banner loads.
                    adNative.loadInteractionExpressAd(adSlot2, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, final String message) {

                            if (timer != null) {
                                timer.cancel();
                            }
                            reportEvent(scene,BXConsts.EVENT_LOAD_FAIL, "error code = "+code+" msg = "+message);

                            if (!request.cancelled && !finished) {
                                finished = true;
                                Logger.logLoadFailure("CSJ", codeId, message);
                                if (attempts < totalAttempts) {
                                    chain.loadInterstitialAd(listener, request);
                                }else {
                                    request.cancelled = true;
                                    if (listener != null) {
                                        listener.loadError(1, message);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            // Only the first ad is used, matching the ad count of one.
                            final TTNativeExpressAd ttNativeExpressAd = list.get(0);
                            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                @Override
                                public void onAdDismiss() {
                                    reportEvent(scene,BXConsts.EVENT_CLOSE, null);
                                    if (listener != null) {
                                        listener.onAdClosed();
                                    }

                                }

                                @Override
                                public void onAdClicked(View view, int type) {
                                    reportEvent(scene,BXConsts.EVENT_CLICKED, null);
                                    if (listener != null) {
                                        listener.onAdClick();
                                    }

                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    // Here a show does set finished, so only the first show is
                                    // reported and forwarded. The frequency record still follows
                                    // each show.
                                    if (listener != null) {
                                        if (!finished) {
                                            finished = true;
                                            reportEvent(scene,BXConsts.EVENT_SHOW_SUCCESS, null);
                                            listener.onAdShow();
                                        }
                                    }
                                    DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(posId, adConfig.key);
                                }

                                @Override
                                public void onRenderFail(View view, String message, int code) {
                                    Logger.logLoadFailure("CSJ", codeId, "render failed code = "+code+" msg = "+message);
                                    // Unlike the native and banner paths, a render failure is also
                                    // reported as LOAD_FAIL, though the source is not settled
                                    // again.
                                    reportEvent(scene,BXConsts.EVENT_LOAD_FAIL, "render failed ");

                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    // The ad is displayed on the held activity as soon as
                                    // rendering succeeds.
                                    ttNativeExpressAd.showInteractionExpressAd(activityRef.get());
                                }
                            });

                            // Delivery happens after the listener is attached; a late result only
                            // reports FINISHED_BUT_AD_LOADED.
                            if (!request.cancelled && !finished) {
                                request.cancelled = true;
                                reportEvent(scene,BXConsts.EVENT_LOAD_SUCCESS, null);
                                Logger.logInfo("当前加载的是CSJ");
                                if (listener != null) {
                                    // The listener gets the ad wrapped in TTInterstitialAd.
                                    TTInterstitialAd csjInterstitialAd = new TTInterstitialAd(ttNativeExpressAd);
                                    listener.loadSuccess(1, csjInterstitialAd);
                                }
                            }else {
                                reportEvent(scene,BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                            }

                        }
                    });

                    break;
            }

            // When the type matches neither case, no loader is called, and this timer alone
            // settles the source when it expires.
            timer.start();


        }else {
            // Type "1" reports under "fullVideoAd" here too, so every event of a full-screen
            // source shares one scene. TextUtils.equals returns false for a null type.
            String tempScene = TextUtils.equals(adConfig.config.type, "1") ? "fullVideoAd" : scene;
            if (!SdkInitializer.getInstance().csjAvailable) {
                Logger.logTrace("CSJ 未集成");
                reportEvent(tempScene, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            }else {
                Logger.logTrace("CSJ 未初始化");
                reportEvent(tempScene, BXConsts.EVENT_SDK_NOT_INIT, null);
            }

            // Settles at once since this path starts no timer.
            if (!request.cancelled && !finished) {
                finished = true;
                if (attempts < totalAttempts) {
                    chain.loadInterstitialAd(listener, request);
                }else {
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(1, SdkInitializer.getInstance().csjAvailable ? "CSJ 未初始化" : "CSJ 未集成");
                    }
                }
            }
        }

    }

    /**
     * Loads a reward video and delivers it wrapped in TTRewardVideoAd2 with the weak activity
     * reference. The interaction listener is attached only when a listener exists.
     */
    @Override
    public void loadRewardVideoAd(final Chain chain, final BXRewardVideoAdListener listener, final AdRequest request, final int attempts, final int totalAttempts, final String scene) {
        if (SdkInitializer.getInstance().csjAvailable && sdkEnabled) {
            // timeout is not declared final but is never reassigned, so the anonymous timer can
            // still capture it.
            long timeout = AdRequest.calculateTimeout(config, RemoteConfig.rewardAdConfig.csjConfig.weight, statContext.getTotalWeight(), RemoteConfig.rewardAdConfig.csjConfig.timeoutMillis);

            final CountDownTimer timer = new CountDownTimer(timeout, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The timeout is handled first and TIMER_FINISHED is reported after it, as in
                    // the interstitial path.
                    if (!request.cancelled && !finished) {
                        reportEvent(scene,BXConsts.EVENT_TIME_OUT,"timeout = "+timeout);
                        finished = true;
                        Logger.logTimerEnd(1);
                        if (attempts < totalAttempts) {
                            chain.loadRewardVideoAd(listener, request);
                        }else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }

                    reportEvent(scene,BXConsts.EVENT_TIMER_FINISHED,null);
                }
            };
            Logger.logTimerStart(timeout, 1);
            // START_REQUEST is reported after the timer is created but before it starts. The
            // AdSlot is built only once the timer is running.
            reportEvent(scene,BXConsts.EVENT_START_REQUEST, null);
            timer.start();
            reportEvent(scene,BXConsts.EVENT_TIMER_START,null);

            // No ad count is set for reward slots; the express size and orientation 1 are.
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(config.expressWidth, config.expressHeight)
                    .setOrientation(1)
                    .build();
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, final String message) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    reportEvent(scene,BXConsts.EVENT_LOAD_FAIL, "error code = "+code+" msg = "+message);

                    // A failure moves the request on only while neither this source nor any other
                    // has settled it.
                    if (!request.cancelled && !finished) {
                        finished = true;
                        Logger.logLoadFailure("CSJ", codeId, message);
                        if (attempts < totalAttempts) {
                            chain.loadRewardVideoAd(listener, request);
                        }else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.loadError(1, message);
                            }
                        }
                    }


                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    // A late result skips all setup and goes to the else branch, where it is only
                    // reported.
                    if (!request.cancelled && !finished) {
                        if (listener != null) {
                            ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    // finished is set on the first show, so SHOW_SUCCESS and
                                    // onAdShow happen once. Each show still adds a frequency
                                    // record.
                                    if (!finished) {
                                        finished = true;
                                        reportEvent(scene,BXConsts.EVENT_SHOW_SUCCESS, null);
                                        listener.onAdShow();
                                    }
                                    DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(posId, adConfig.key);
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    reportEvent(scene,BXConsts.EVENT_CLICKED, null);
                                    // Clicks, closes, completion and skips call the listener
                                    // without a null check; the check at the top of this block
                                    // already required it.
                                    listener.onAdClick();
                                }

                                @Override
                                public void onAdClose() {
                                    reportEvent(scene,BXConsts.EVENT_CLOSE, null);
                                    listener.onAdDismiss();
                                }

                                @Override
                                public void onVideoComplete() {
                                    reportEvent(scene,BXConsts.EVENT_VIDEO_COMPLETE, null);

                                    listener.onVideoComplete();
                                }

                                @Override
                                public void onVideoError() {
                                    // Playback errors are logged and reported but neither notify
                                    // the listener nor move to another source.
                                    Logger.logLoadFailure("CSJ", codeId, "onVideoError");
                                    reportEvent(scene,BXConsts.EVENT_LOAD_FAIL, "onVideoError");
                                }

                                // Only a passed verification reaches the listener; the amount and
                                // name are not passed on.
                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    if (listener != null && rewardVerify) {
                                        listener.onRewardVerify();
                                    }
                                }

                                @Override
                                public void onSkippedVideo() {
                                    reportEvent(scene,BXConsts.EVENT_VIDEO_SKIP, null);
                                    listener.onSkippedVideo();
                                }
                            });

                            // Delivery comes only after the interaction listener is attached.
                            // Success sets cancelled, and finished waits for the first show.
                            if (!request.cancelled && !finished) {
                                request.cancelled = true;
                                reportEvent(scene,BXConsts.EVENT_LOAD_SUCCESS, null);
                                Logger.logInfo("当前加载的是 CSJ");
                                if (listener != null) {
                                    TTRewardVideoAd2 rewardVideoAd = new TTRewardVideoAd2(ttRewardVideoAd, activityRef);
                                    listener.loadSuccess(1, rewardVideoAd);
                                }
                            }
                        }
                    }else {
                        reportEvent(scene,BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                    }


                }

                @Override
                public void onRewardVideoCached() {

                }
            });


        }else {
            // Same not-ready handling as the other formats.
            if (!SdkInitializer.getInstance().csjAvailable) {
                Logger.logTrace("CSJ 未集成");
                reportEvent(scene,BXConsts.EVENT_SDK_NOT_INSTALL, null);
            }else {
                Logger.logTrace("CSJ 未初始化");
                reportEvent(scene,BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            if (!request.cancelled && !finished) {
                finished = true;
                if (attempts < totalAttempts) {
                    chain.loadRewardVideoAd(listener, request);
                }else {
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(1, SdkInitializer.getInstance().csjAvailable ? "CSJ 未初始化" : "CSJ 未集成");
                    }
                }
            }
        }

    }

    /**
     * Loads a splash ad, adds its view to container itself, and tells the listener only that
     * loading succeeded. The whole body sits in a try block, so any Throwable thrown during this
     * call is reported as EXCEPTION and handled like a failure.
     */
    @Override
    public void loadSplashAd(final Chain chain, final ViewGroup container, final BXSplashAdListener listener, final AdRequest request, final int attempts, final int totalAttempts, final String scene) {
        try {
            if (SdkInitializer.getInstance().csjAvailable && sdkEnabled) {
                reportEvent(scene,BXConsts.EVENT_START_REQUEST, null);
                // The splash slot uses an image size, cast from the express size to int, and sets
                // no ad count.
                final AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize((int) config.expressWidth, (int) config.expressHeight)
                        .build();

                // Same timeout rule, with the splash weight and timeoutMillis. This value also
                // becomes the loader's own limit below.
                final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.splashAdConfig.csjConfig.weight, statContext.getTotalWeight(), RemoteConfig.splashAdConfig.csjConfig.timeoutMillis);

                final CountDownTimer timer = new CountDownTimer(timeout, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        reportEvent(scene,BXConsts.EVENT_TIMER_FINISHED, null);
                        // A local expiry settles the source only if the loader has not answered
                        // yet.
                        if (!request.cancelled && !finished) {
                            Logger.logTimerEnd(1);
                            reportEvent(scene,BXConsts.EVENT_TIME_OUT,"timeout = "+timeout);

                            finished = true;
                            if (attempts < totalAttempts) {
                                chain.loadSplashAd(container, listener,request);
                            }else {

                                request.cancelled = true;
                                if (listener != null) {
                                    listener.onAdTimeOut();
                                }
                            }
                        }

                    }
                };
                Logger.logTimerStart(timeout, 1);
                timer.start();
                reportEvent(scene,BXConsts.EVENT_TIMER_START,null);

                // The same timeout is passed to the loader as its own limit, cast to int, so the
                // loader's onTimeout and the local timer can both fire. finished lets only the
                // first of them settle the source.
                adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, final String message) {
                        // Here LOAD_FAIL is reported before the timer is cancelled, the reverse of
                        // the other formats.
                        reportEvent(scene,BXConsts.EVENT_LOAD_FAIL,
                                "error code = "+code+" message = "+message);
                        if (timer != null) {
                            timer.cancel();
                        }

                        if (!request.cancelled && !finished) {
                            finished = true;
                            Logger.logLoadFailure("CSJ", codeId, message);

                            if (attempts < totalAttempts) {
                                chain.loadSplashAd(container, listener, request);
                            } else {
                                request.cancelled = true;
                                if (listener != null) {
                                    listener.loadError(1, message);
                                }
                            }
                        }

                    }

                    @Override
                    public void onTimeout() {
                        // The SDK's own timeout settles this source as the local timer would: the
                        // next source is tried, or the listener hears of the timeout.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // A separate event from the local timer's TIME_OUT, so reports show which
                        // of the two limits ran out.
                        reportEvent(scene, BXConsts.EVENT_BUSSNIESS_TIME_OUT,
                                "timeout = "+timeout);
                        Logger.logLoadFailure("CSJ", codeId, "加载超时,超时时间="+timeout);
                        if (!request.cancelled && !finished) {
                            finished = true;
                            if (attempts < totalAttempts) {
                                chain.loadSplashAd(container, listener, request);
                            } else {
                                request.cancelled = true;
                                if (listener != null) {
                                    listener.onAdTimeOut();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                        Logger.logInfo("CSJ onSplashAdLoad");
                        if (timer != null) {
                            timer.cancel();
                        }

                        // The view is read for every result but used only for a live one.
                        View adView = ttSplashAd.getSplashView();
                        if (request.cancelled || finished) {
                            reportEvent(scene,BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                        } else {
                            // A live result with a view is added to container before the listener
                            // hears loadSucceed, so the ad is already in the layout by then.
                            if (adView != null) {
                                request.cancelled = true;
                                reportEvent(scene,BXConsts.EVENT_LOAD_SUCCESS, null);
                                container.addView(adView);

                                Logger.logInfo("当前加载的是 CSJ");
                                if (listener != null) {
                                    listener.loadSucceed(1);
                                }

                            } else {
                                // A live result with no view counts as a failure. The source
                                // settles, and then either the chain retries or the listener gets
                                // loadError.
                                finished = true;
                                reportEvent(scene,BXConsts.EVENT_LOAD_FAIL, "splash view is null");
                                if (attempts < totalAttempts) {
                                    chain.loadSplashAd(container,listener,request);
                                }else {
                                    request.cancelled = true;
                                    if (listener != null) {
                                        listener.loadError(1, "开屏广告加载失败");
                                    }
                                }
                            }
                        }

                        // Attached for any result when a listener exists, whether or not this
                        // result was delivered.
                        if (listener != null) {
                            ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    reportEvent(scene,BXConsts.EVENT_CLICKED,
                                            null);
                                    listener.onAdClick();
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    // A show marks the request as delivered but does not set
                                    // finished. Each show adds a frequency record after the guard.
                                    if (listener != null && !finished) {
                                        request.cancelled = true;
                                        reportEvent(scene,BXConsts.EVENT_SHOW_SUCCESS, null);
                                        listener.onAdShow();
                                    }
                                    DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(posId, adConfig.key);
                                }

                                @Override
                                public void onAdSkip() {
                                    // Both skip and natural end call onAdDismiss; the reports tell
                                    // them apart as VIDEO_SKIP and CLOSE.
                                    reportEvent(scene,BXConsts.EVENT_VIDEO_SKIP, null);

                                    listener.onAdDismiss();
                                }

                                @Override
                                public void onAdTimeOver() {
                                    reportEvent(scene,BXConsts.EVENT_CLOSE, null);

                                    listener.onAdDismiss();
                                }
                            });
                        }


                    }


                }, (int)timeout);

            }else {
                if (!SdkInitializer.getInstance().csjAvailable) {
                    Logger.logTrace("CSJ 未集成");
                    reportEvent(scene,BXConsts.EVENT_SDK_NOT_INSTALL, null);

                }else {
                    Logger.logTrace("CSJ 未初始化");
                    reportEvent(scene,BXConsts.EVENT_SDK_NOT_INIT, null);
                }
                if (!request.cancelled && !finished) {
                    finished = true;
                    if (attempts < totalAttempts) {
                        chain.loadSplashAd(container, listener, request);
                    }else {
                        request.cancelled = true;
                        if (listener != null) {
                            listener.loadError(1,  SdkInitializer.getInstance().csjAvailable ? "CSJ 未初始化" : "CSJ 未集成");
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Covers exceptions raised during setup and in any callback run within this call. The
            // guard keeps it from settling a source that has already settled.
            reportEvent(scene,BXConsts.EVENT_EXCEPTION, "CSJ load error = "+e.toString());

            Logger.logTrace("CSJ load error = "+e.toString());

            if (!request.cancelled && !finished) {
                finished = true;
                if (attempts < totalAttempts) {
                    // With attempts left, the chain tries the next attempt with the same
                    // container; otherwise the exception text becomes the error message.
                    chain.loadSplashAd(container, listener, request);
                }else {
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(1, "CSJ load error = "+e.toString());
                    }
                }
            }

        }

    }

    /**
     * Loads express draw feed ads and delivers each one wrapped in TTDrawAd. Click and show
     * callbacks pass the raw view and type through to the listener.
     */
    @Override
    public void loadDrawAd(final Chain chain, final BXDrawListener listener, final AdRequest request, final int attempts, final int totalAttempts, final String scene) {
        if (SdkInitializer.getInstance().csjAvailable && sdkEnabled) {
            reportEvent(scene,BXConsts.EVENT_START_REQUEST, null);

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(config.expressWidth, config.expressHeight)
                    .setAdCount(1)
                    .build();

            // Same timeout rule, with the draw weight and timeoutMillis.
            final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.drawAdConfig.csjConfig.weight, statContext.getTotalWeight(), RemoteConfig.drawAdConfig.csjConfig.timeoutMillis);

            final CountDownTimer timer = new CountDownTimer(timeout, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The timeout is handled before TIMER_FINISHED is reported, as in the
                    // interstitial and reward paths.
                    if (!request.cancelled && !finished) {
                        reportEvent(scene,BXConsts.EVENT_TIME_OUT, "timeout = "+timeout);
                        Logger.logTimerEnd(1);
                        finished = true;
                        if (attempts < totalAttempts) {
                            chain.loadDrawAd(listener,request);
                        }else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                    reportEvent(scene, BXConsts.EVENT_TIMER_FINISHED, null);
                }
            };
            Logger.logTimerStart(timeout, 1);
            timer.start();
            reportEvent(scene,BXConsts.EVENT_TIMER_START,null);


            adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, final String message) {

                    if (timer != null) {
                        timer.cancel();
                    }
                    // The failure is reported unconditionally; the guard decides whether it still
                    // moves the request on.
                    reportEvent(scene,BXConsts.EVENT_LOAD_FAIL,
                            "error code = "+code+" message = "+message);

                    if (!request.cancelled && !finished) {
                        finished = true;
                        Logger.logLoadFailure("CSJ", codeId, message);
                        if (attempts < totalAttempts) {
                            chain.loadDrawAd(listener, request);
                        }else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.loadError(1, message);
                            }
                        }
                    }

                }

                @Override
                public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {
                    if (timer != null) {
                        timer.cancel();
                    }

                    // A late result returns without any report, unlike the native path's
                    // FINISHED_BUT_AD_LOADED.
                    if (request.cancelled || finished) {
                        return;
                    }

                    // A null or empty list counts as a failure with its own NO_ADS event. On the
                    // last attempt, loadError is called before cancelled is set.
                    if (list == null || list.isEmpty()) {
                        finished = true;
                        reportEvent(scene,BXConsts.EVENT_LOAD_FAIL_NO_ADS, null);
                        if (attempts < totalAttempts) {
                            chain.loadDrawAd(listener, request);
                        }else {
                            if (listener != null) {
                                listener.loadError(1,"没有广告素材");
                            }
                            request.cancelled = true;
                        }
                    } else {
                        // cancelled is set and success is reported only when a listener exists to
                        // receive the ads.
                        if (listener != null) {
                            request.cancelled = true;
                            reportEvent(scene,BXConsts.EVENT_LOAD_SUCCESS, null);
                            List bxDrawAds = new ArrayList<>();
                            for (final TTNativeExpressAd ttNativeExpressAd : list) {

                                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        reportEvent(scene,BXConsts.EVENT_CLICKED, null);
                                        // No null check is needed here because this block already
                                        // required a non-null listener.
                                        listener.onAdClicked(view, type);
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(posId, adConfig.key);
                                        // finished is shared across all loaded ads, so only the
                                        // first show is reported and forwarded, while every show
                                        // adds a frequency record.
                                        if (listener != null && !finished) {
                                            finished = true;
                                            reportEvent(scene,BXConsts.EVENT_SHOW_SUCCESS, null);
                                            listener.onAdShow(view, type);
                                        }
                                    }

                                    @Override
                                    public void onRenderFail(View view, String message, int code) {
                                        // Render failures are only logged and do not settle
                                        // anything.
                                        Logger.logLoadFailure("CSJ", codeId, "render failed code = "+code+" msg = "+message);
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {

                                    }
                                });
                                // Wrapped after its listener is set, so the listener gets ads that
                                // are already wired up.
                                bxDrawAds.add(new TTDrawAd(ttNativeExpressAd));
                            }
                            listener.loadSuccess(1, bxDrawAds);
                        }
                    }
                }
            });

        }else {
            if (!SdkInitializer.getInstance().csjAvailable) {
                Logger.logTrace("CSJ 未集成");
                reportEvent(scene,BXConsts.EVENT_SDK_NOT_INSTALL, null);
            }else {
                Logger.logTrace("CSJ 未初始化");
                reportEvent(scene,BXConsts.EVENT_SDK_NOT_INIT, null);
            }

            // Settles at once because no timer was started on this path.
            if (!request.cancelled && !finished) {
                finished = true;
                if (attempts < totalAttempts) {
                    chain.loadDrawAd(listener,request);
                }else {
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(1, SdkInitializer.getInstance().csjAvailable ? "CSJ 未初始化" : "CSJ 未集成");
                    }
                }
            }

        }
    }

    @Override
    public String toString() {
        // Constant text that carries none of the instance's state, such as codeId or posId.
        return "CSJLibraryApi{}";
    }
}
