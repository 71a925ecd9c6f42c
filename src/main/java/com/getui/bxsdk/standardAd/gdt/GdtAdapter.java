/*
 * Adapts the com.qq.e ad SDK to the AdInterceptor chain: the load methods request a native
 * express, banner, interstitial or full-screen video, reward video or splash ad for sourceId, and
 * either deliver it to the caller's listener or pass the request to the next source through Chain.
 * They share one shape: a guard that hands off when the SDK is absent or was not initialized at
 * construction, a CountDownTimer whose length comes from AdRequest.calculateTimeout, and SDK
 * callbacks that race that timer. Two flags settle the race: request.cancelled, shared by the
 * whole chain, closes the request, and this adapter's loaded closes its own attempt, so whichever
 * of success, failure or timeout comes first wins and the later ones are ignored. Along the way
 * reportEvent sends status events, and shown ads add FrequencyTable records for slotId and the
 * source key.
 */
package com.getui.bxsdk.standardAd.gdt;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;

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
import com.getui.bxsdk.standardAd.feedAd.BXNativeAd;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.store.FrequencyTable;
import com.getui.bxsdk.util.Logger;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * State lives in the package-visible fields below and is not reset between loads. The constructor
 * only captures inputs, a load method starts the SDK request, and the anonymous SDK listeners
 * write their results back into these fields.
 */
public final class GdtAdapter implements AdInterceptor {
    /**
     * Kept in a field, so the native loader stays reachable from this adapter after loadNativeAd
     * returns and while its listener is still pending.
     */
    private NativeExpressAD nativeExpressAd;
    String sourceId;
    /**
     * The source's settings. config.type selects the interstitial format, config.soundEnabled
     * drives muting, and key goes into FrequencyTable records and every event. Outside
     * loadRewardVideoAd it is read without a null check.
     */
    AdSource params;
    private String processId;
    /**
     * Ad objects from the latest load of each format. The listeners read them back: onADReceive
     * hands bannerView to the listener, and onADLoaded calls showAd on splashAd.
     */
    UnifiedBannerView bannerView;
    UnifiedInterstitialAD interstitialAd;
    RewardVideoAD rewardVideoAd;
    SplashAD splashAd;
    /**
     * Key for the FrequencyTable records written on show, and a field of every reported event.
     */
    String slotId;
    /**
     * Weak, so this adapter does not keep the Activity reachable. Each get() may return null; the
     * native, reward and splash loaders then pass a null context to the SDK, while banner and
     * interstitial pass the result of get() as it is.
     */
    WeakReference<Activity> activityRef;
    /**
     * Marks this instance's attempt as settled; it is set by the first of handoff, failure,
     * timeout or show. Nothing in the class sets it back to false, so once it is true the timer
     * and the load callbacks of this instance return without handing off or delivering.
     */
    boolean loaded = false;
    /**
     * Used only by the banner path, so the FrequencyTable record is written on the first exposure
     * and not on later ones.
     */
    boolean exposed = false;
    /**
     * Copied from gdtInitialized once, at construction. It is the first assignment in the try
     * block, so if reading SdkInitializer throws, it stays false.
     */
    private boolean enabled = false;
    /**
     * Wrappers built in the last onADLoaded. The exposure and click callbacks search it by view
     * identity to learn which ad the SDK means. It is assigned only when a listener was given.
     */
    List<BXNativeAd> nativeAds;
    private BXConfig config;
    private SourcesResponse settings;
    /**
     * Event type for the interstitial path. It is set from config.type at the top of
     * loadInterstitialAd and read by that method's guard, its timer and its final TIMER_START
     * report.
     */
    String currentType;

    /**
     * Only stores its arguments; no SDK call happens until a load method runs. Any Throwable in
     * the body is printed and swallowed, so construction never fails, and fields after the failing
     * line keep their defaults.
     */
    public GdtAdapter(BXConfig config, AdSource adSource, Activity activity, String sourceId, String slotId, String processId, SourcesResponse settings) {
        try {
            enabled = SdkInitializer.getInstance().gdtInitialized;
            this.config = config;
            this.activityRef = new WeakReference<>(activity);
            this.sourceId = sourceId;
            this.params = adSource;
            this.processId = processId;
            this.slotId = slotId;
            this.settings = settings;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by suffix, so any prefix works: "home_bannerAd" resolves to the banner weight. Returns
     * 0 when the SDK was not enabled at construction or when no suffix matches; "fullVideoAd"
     * matches none. adType must be non-null when enabled.
     */
    public int getWeight(String adType) {
        // enabled was fixed at construction, so initializing the SDK later does not change what
        // this instance returns. Each branch reads the gdtConfig weight of its format from the
        // static RemoteConfig entry.
        if (enabled) {
            if (adType.endsWith("interstitialAd")) {
                return RemoteConfig.interstitialAdConfig.gdtConfig.weight;
            } else if (adType.endsWith("nativeAd")) {
                return RemoteConfig.nativeAdConfig.gdtConfig.weight;
            } else if (adType.endsWith("splashAd")) {
                return RemoteConfig.splashAdConfig.gdtConfig.weight;
            } else if (adType.endsWith("bannerAd")) {
                return RemoteConfig.bannerAdConfig.gdtConfig.weight;
            } else if (adType.endsWith("rewardVideoAd")) {
                return RemoteConfig.rewardAdConfig.gdtConfig.weight;
            } else if (adType.endsWith("drawAd")) {
                return RemoteConfig.drawAdConfig.gdtConfig.weight;
            }
        }
        return 0;
    }

    /**
     * Loads one native express ad. The method runs the guard, reports START_REQUEST, starts the
     * timer and then issues the request. The first of onADLoaded, onNoAD or the timer that finds
     * the request open and loaded false decides the outcome; later arrivals only report events.
     */
    @Override
    public void loadNativeAd(final Chain chain, final BXNativeAdListener listener, final AdRequest request, final int attempt, final int maxAttempts, final String adType) {
        // The guard runs before any timer or SDK object exists. gdtAvailable is tested first, so a
        // missing SDK reports NOT_INSTALL even when enabled is also false.
        if (!SdkInitializer.getInstance().gdtAvailable || !enabled) {
            if (!SdkInitializer.getInstance().gdtAvailable) {
                Logger.logTrace("GDT 未集成");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GDT 未初始化");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            // Only an open attempt may act. If another source already finished (request.cancelled)
            // or this instance already settled (loaded), the method just returns. Otherwise loaded
            // is set before the handoff, so no later callback of this instance can act again.
            if (!request.cancelled && !loaded) {
                loaded = true;
                // attempt against maxAttempts decides between the next source and the end of the
                // request. With maxAttempts 3, attempts 1 and 2 call chain.loadNativeAd, and
                // attempt 3 closes the request and reports the error to the listener.
                if (attempt < maxAttempts) {
                    chain.loadNativeAd(listener, request);
                    return;
                } else {
                    // Closing the request at the last attempt stops every source; only after that
                    // does the listener hear of the failure.
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(2, "广点通 未初始化");
                    }
                }
            }
            return;
        }

        reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);

        // Timeout in milliseconds, since it feeds CountDownTimer. It is derived from the config,
        // the type's weight, the total weight and the remote default for the format.
        final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.nativeAdConfig.gdtConfig.weight, settings.getTotalWeight(), RemoteConfig.nativeAdConfig.gdtConfig.timeoutMillis);
        // Ticks every 100 ms with an empty onTick, so only onFinish matters. onADLoaded and onNoAD
        // cancel it; if neither comes within timeout ms, onFinish treats the attempt as timed out.
        final CountDownTimer timer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // TIMER_FINISHED is reported before the guard, so it is sent even when the attempt
                // was already settled.
                reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
                if (request.cancelled || loaded) {
                    return;
                }
                Logger.logTimerEnd(2);
                reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                // Setting loaded before the handoff makes a late onADLoaded of this instance
                // report FINISHED_BUT_AD_LOADED instead of delivering the ad.
                loaded = true;
                if (attempt < maxAttempts) {
                    chain.loadNativeAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.onAdTimeOut();
                    }
                }
            }
        };

        Logger.logTimerStart(timeout, 2);
        timer.start();
        reportEvent(adType, BXConsts.EVENT_TIMER_START, null);

        // 宽或高为0时，宽度铺满、高度自适应，否则广告以固定宽高显示
        ADSize adSize = new ADSize(Math.round(config.expressWidth) == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(config.expressWidth), Math.round(config.expressHeight) == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.round(config.expressHeight));
        // adSize rounds before the zero test: a width of 0.4 becomes 0 and fills the parent, and
        // 320.6 becomes 321. The SDK id used here is sourceId, which holds the constructor's
        // sourceId argument.
        nativeExpressAd = new NativeExpressAD(activityRef.get() == null ? null : activityRef.get().getBaseContext()
                , adSize, sourceId, new NativeExpressAD.NativeExpressADListener() {
            // The timer is cancelled before the check, so even a success that comes too late still
            // stops it.
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (timer != null) {
                    timer.cancel();
                }
                // Example: if the timer already fired and handed off, loaded is true, so this ad
                // is dropped and only FINISHED_BUT_AD_LOADED is reported.
                if (request.cancelled || loaded) {
                    reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                    return;
                }
                // Success closes the whole request first, so other sources and this instance's
                // timer see it as finished; loaded follows just after.
                request.cancelled = true;
                reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
                loaded = true;
                Logger.logInfo("当前加载的是广点通");
                if (null != listener) {
                    // Each returned view is wrapped in a GDTNativeAd. nativeAds is rebuilt only
                    // when a listener exists; without one the ads are neither wrapped nor kept.
                    nativeAds = new ArrayList<>();
                    for (NativeExpressADView view : list) {
                        GDTNativeAd ad = new GDTNativeAd(view);
                        nativeAds.add(ad);
                    }
                    listener.loadSuccess(2, nativeAds);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Logger.logLoadFailure("广点通", sourceId, " RenderFail");
                reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, "render failed");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            // SHOW_SUCCESS is reported for any exposed view. The view is then matched against the
            // wrappers by reference through getExpressAdView(null), and each match adds one
            // FrequencyTable record for slotId and params.key and calls onAdShow.
            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
                for (BXNativeAd ad : nativeAds) {
                    if (ad.getExpressAdView(null) == nativeExpressADView) {
                        DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(slotId, params.key);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                }
            }

            // The click is reported for any view, but onAdClick receives only the wrapper whose
            // view is the clicked one.
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                reportEvent(adType, BXConsts.EVENT_CLICKED, null);
                for (BXNativeAd ad : nativeAds) {
                    if (ad.getExpressAdView(null) == nativeExpressADView && listener != null) {
                        listener.onAdClick(ad);
                    }
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            // The listener receives a new GDTNativeAd around the closed view, not the wrapper
            // instance it got in loadSuccess.
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                reportEvent(adType, BXConsts.EVENT_CLOSE, null);
                if (listener != null) {
                    GDTNativeAd ad = new GDTNativeAd(nativeExpressADView);
                    listener.onAdClosed(ad);
                }
            }

            // NO_ADS is reported before the guard, so a failure that comes after a timeout or
            // after another source's success still shows in the events. Only an open attempt logs
            // the failure and then hands off or ends the request.
            @Override
            public void onNoAD(AdError adError) {
                if (timer != null) {
                    timer.cancel();
                }
                reportEvent(adType, BXConsts.EVENT_LOAD_FAIL_NO_ADS, adError.getErrorMsg());
                if (request.cancelled || loaded) {
                    return;
                }
                loaded = true;
                Logger.logLoadFailure("广点通", sourceId, adError.getErrorMsg());
                if (attempt < maxAttempts) {
                    chain.loadNativeAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.loadError(2, adError.getErrorMsg());
                    }
                }
            }

        });
        // Native video autoplays only under the SDK's WIFI policy and is muted unless the source
        // config enables sound. These options are set before loadAD starts the request.
        nativeExpressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(!this.params.config.soundEnabled)
                .build());
        nativeExpressAd.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
        // Asks the SDK for one ad. Results arrive through the listener above, possibly after this
        // method has returned.
        nativeExpressAd.loadAD(1);
    }

    /**
     * Loads a banner into a UnifiedBannerView. Unlike the other formats, success here leaves
     * loaded false; the first onADExposure sets it and fires onAdShow.
     */
    @Override
    public void loadBannerAd(final Chain chain, final ViewGroup container, final BXBannerListener listener, final AdRequest request, final int attempt, final int maxAttempts, final String adType) {
        if (!SdkInitializer.getInstance().gdtAvailable || !enabled) {
            if (!SdkInitializer.getInstance().gdtAvailable) {
                Logger.logTrace("GDT 未集成");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GDT 未初始化");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            // Same open-attempt check as the native guard. The error text tells the listener which
            // of the two conditions failed.
            if (!request.cancelled && !loaded) {
                loaded = true;
                if (attempt < maxAttempts) {
                    chain.loadBannerAd(container, listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.loadError(2, SdkInitializer.getInstance().gdtAvailable ? "GDT 未初始化" : "GDT 未集成");
                    }
                }
            }
            return;
        }

        reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);

        final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.bannerAdConfig.gdtConfig.weight, settings.getTotalWeight(), RemoteConfig.bannerAdConfig.gdtConfig.timeoutMillis);
        final CountDownTimer timer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
            }

            // TIMER_FINISHED is reported on both paths: right away for a settled attempt, and
            // otherwise after the timeout report and the handoff or error.
            @Override
            public void onFinish() {
                if (request.cancelled || loaded) {
                    reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
                    return;
                }
                reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                Logger.logTimerEnd(2);
                loaded = true;
                if (attempt < maxAttempts) {
                    chain.loadBannerAd(container, listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.onAdTimeOut();
                    }
                }
                reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
            }
        };

        Logger.logTimerStart(timeout, 2);
        timer.start();
        reportEvent(adType, BXConsts.EVENT_TIMER_START, null);
        // The banner gets activityRef.get() directly, so a collected Activity reaches the SDK
        // constructor as null.
        bannerView = new UnifiedBannerView(activityRef.get(), sourceId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (timer != null) {
                    timer.cancel();
                }

                // Once onADReceive has set request.cancelled, a later onNoAD cancels the timer
                // again and returns without reporting.
                if (request.cancelled || loaded) {
                    return;
                }
                loaded = true;
                reportEvent(adType, BXConsts.EVENT_LOAD_FAIL_NO_ADS, "sourceId = " + sourceId + " " + adError.getErrorMsg());
                Logger.logLoadFailure("广点通", sourceId, adError.getErrorMsg());
                if (attempt < maxAttempts) {
                    chain.loadBannerAd(container, listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.loadError(2, adError.getErrorMsg());
                    }
                }
            }

            // Cancels the timer and, if the request is still open, closes it, clears container and
            // hands bannerView to the listener. This method does not add bannerView to container,
            // and it leaves loaded false.
            @Override
            public void onADReceive() {
                if (timer != null) {
                    timer.cancel();
                }

                if (!request.cancelled && !loaded) {
                    request.cancelled = true;
                    reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
                    Logger.logInfo("当前加载的是广点通");
                    if (null != listener) {
                        container.removeAllViews();
                        listener.loadSuccess(2, bannerView);
                    }
                }
            }

            // exposed limits the FrequencyTable record to the first exposure. loaded guards
            // onAdShow, so it fires once, and since onADReceive never sets loaded, this is the
            // step that settles a banner attempt. If the timer already set loaded, SHOW_SUCCESS
            // and onAdShow are skipped, but the record is still written.
            @Override
            public void onADExposure() {
                if (!exposed) {
                    exposed = true;
                    DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(slotId, params.key);
                }
                if (listener != null && !loaded) {
                    loaded = true;
                    reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
                    listener.onAdShow();
                }
            }

            // Also cancels the timer, so a close before loading finished stops the timeout
            // handoff.
            @Override
            public void onADClosed() {
                if (timer != null) {
                    timer.cancel();
                }
                reportEvent(adType, BXConsts.EVENT_CLOSE, null);
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onADClicked() {
                reportEvent(adType, BXConsts.EVENT_CLICKED, null);
                if (listener != null) {
                    listener.onAdClick();
                }
            }
            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        if (null != bannerView) {
            //加载广告
            bannerView.loadAD();
        } else {
            if (request.cancelled || loaded) {
                return;
            }
            reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, null);
            loaded = true;
            if (attempt < maxAttempts) {
                chain.loadBannerAd(container, listener, request);
            } else {
                request.cancelled = true;
                if (null != listener) {
                    listener.loadError(2, "banner加载失败");
                }
            }
        }
    }

    /**
     * Loads either a full-screen video through loadFullScreenAD or a regular interstitial through
     * loadAD, both on UnifiedInterstitialAD. Unlike the other loaders, START_REQUEST is reported
     * inside the switch with a literal type, and the timer starts only after the SDK call.
     */
    @Override
    public void loadInterstitialAd(final Chain chain, final BXInterstitialListener listener, final AdRequest request, final int attempt, final int maxAttempts, final String adType) {

        // config.type picks both the format and the id used in reports. "1" requests a full-screen
        // video and reports as "fullVideoAd"; "2" requests a regular interstitial and reports
        // under adType. Any other value leaves currentType as it was and the later switch creates
        // no ad, so only the timer ends the attempt. type must be non-null, since a switch on a
        // null String throws NullPointerException.
        switch (params.config.type) {
            case "1":
                this.currentType = "fullVideoAd";
                break;
            case "2":
                this.currentType = adType;
                break;
        }

        // Events here use currentType, so with type "1" the not-installed or not-initialized event
        // is reported as fullVideoAd and not under adType.
        if (!SdkInitializer.getInstance().gdtAvailable || !enabled) {
            if (!SdkInitializer.getInstance().gdtAvailable) {
                Logger.logTrace("GDT 未集成");
                reportEvent(this.currentType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GDT 未初始化");
                reportEvent(this.currentType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            if (!request.cancelled && !loaded) {
                loaded = true;
                if (attempt < maxAttempts) {
                    chain.loadInterstitialAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.loadError(2, SdkInitializer.getInstance().gdtAvailable ? "GDT 未初始化" : "GDT 未集成");
                    }
                }
            }
            return;
        }


        final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.interstitialAdConfig.gdtConfig.weight, settings.getTotalWeight(), RemoteConfig.interstitialAdConfig.gdtConfig.timeoutMillis);
        final CountDownTimer timer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
            }

            // currentType is read when the timer fires, not when it is created, so a later
            // loadInterstitialAd on this instance with another type changes the type this timer
            // reports.
            @Override
            public void onFinish() {
                if (request.cancelled || loaded) {
                    reportEvent(currentType, BXConsts.EVENT_TIMER_FINISHED, null);
                    return;
                }
                reportEvent(currentType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                Logger.logTimerEnd(2);
                loaded = true;
                if (attempt < maxAttempts) {
                    chain.loadInterstitialAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.onAdTimeOut();
                    }
                }
                reportEvent(currentType, BXConsts.EVENT_TIMER_FINISHED, null);
            }
        };

        Logger.logTimerStart(timeout, 2);
        switch (this.params.config.type) {
            case "1":
                reportEvent("fullVideoAd", BXConsts.EVENT_START_REQUEST, null);
                interstitialAd = new UnifiedInterstitialAD(activityRef.get(), sourceId, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // The media listener is attached each time an ad arrives, before the
                        // open-attempt check, so it is set even on an ad that is then dropped.
                        interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                            @Override
                            public void onVideoInit() {

                            }

                            @Override
                            public void onVideoLoading() {

                            }

                            @Override
                            public void onVideoReady(final long videoDuration) {

                            }

                            @Override
                            public void onVideoStart() {

                            }

                            @Override
                            public void onVideoPause() {

                            }

                            @Override
                            public void onVideoComplete() {
                                reportEvent("fullVideoAd", BXConsts.EVENT_VIDEO_COMPLETE, null);
                                if (listener != null) {
                                    listener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoError(final AdError adError) {
                                // Only logs and reports; loaded, the timer and the chain are left
                                // untouched.
                                Logger.logLoadFailure("广点通", sourceId, adError.getErrorMsg());
                                reportEvent("fullVideoAd", BXConsts.EVENT_LOAD_FAIL, adError.getErrorMsg());
                            }

                            @Override
                            public void onVideoPageOpen() {

                            }

                            @Override
                            public void onVideoPageClose() {
                                // A closed video page reaches the listener as onSkippedVideo,
                                // after a DETAIL_CLOSE event.
                                reportEvent("fullVideoAd", BXConsts.EVENT_DETAIL_CLOSE, null);
                                if (listener != null) {
                                    listener.onSkippedVideo();
                                }
                            }
                        });

                        if (timer != null) {
                            timer.cancel();
                        }
                        if (request.cancelled || loaded) {
                            reportEvent("fullVideoAd", BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                            return;
                        }
                        // Success closes the request but leaves loaded false. onADOpened sets it
                        // when the ad is shown, so onAdShow fires at most once per instance.
                        request.cancelled = true;
                        reportEvent("fullVideoAd", BXConsts.EVENT_LOAD_SUCCESS, null);
                        Logger.logInfo("当前加载的是广点通");
                        if (null != listener) {
                            // The full-video wrapper gets activityRef and the type "1"; the type
                            // "2" wrapper is built without the Activity.
                            GDTInterstitialAd ad = new GDTInterstitialAd(interstitialAd, activityRef, "1");
                            listener.loadSuccess(2, ad);
                        }
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Reported as LOAD_FAIL_NO_ADS before the guard; the type "2" listener
                        // reports the same callback as LOAD_FAIL.
                        reportEvent("fullVideoAd", BXConsts.EVENT_LOAD_FAIL_NO_ADS, adError.getErrorMsg());
                        if (request.cancelled || loaded) {
                            return;
                        }
                        loaded = true;
                        Logger.logLoadFailure("广点通", sourceId, adError.getErrorMsg());
                        if (attempt < maxAttempts) {
                            chain.loadInterstitialAd(listener, request);
                        } else {
                            request.cancelled = true;
                            if (null != listener) {
                                listener.loadError(2, adError.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onADOpened() {
                        // SHOW_SUCCESS and onAdShow run only while loaded is false, so only on the
                        // first open. The FrequencyTable record below is written on every open.
                        if (listener != null && !loaded) {
                            reportEvent("fullVideoAd", BXConsts.EVENT_SHOW_SUCCESS, null);
                            loaded = true;
                            listener.onAdShow();
                        }
                        DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(slotId, params.key);
                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClicked() {
                        reportEvent("fullVideoAd", BXConsts.EVENT_CLICKED, null);
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        // Closing cancels the timer as well, so a close while the attempt is
                        // pending ends the timeout race.
                        if (timer != null) {
                            timer.cancel();
                        }
                        reportEvent("fullVideoAd", BXConsts.EVENT_CLOSE, null);
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                });
                // Full-video settings: the SDK's AUTO play policy, 60 passed to
                // setMaxVideoDuration, autoplay on any network, and muting unless the source
                // enables sound. All are set before loadFullScreenAD starts the request.
                interstitialAd.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
                interstitialAd.setMaxVideoDuration(60);
                VideoOption option = new VideoOption.Builder()
                        .setAutoPlayMuted(!this.params.config.soundEnabled)
                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                        .build();
                interstitialAd.setVideoOption(option);
                interstitialAd.loadFullScreenAD();
                break;
            case "2":
                reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);
                // Same flow as type "1" but without a media listener or video options, and events
                // go under adType.
                interstitialAd = new UnifiedInterstitialAD(activityRef.get(), sourceId, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (request.cancelled || loaded) {
                            reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                            return;
                        }
                        request.cancelled = true;
                        reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
                        Logger.logInfo("当前加载的是广点通");
                        if (null != listener) {
                            GDTInterstitialAd ad = new GDTInterstitialAd(interstitialAd, "2");
                            listener.loadSuccess(2, ad);
                        }
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, adError.getErrorMsg());
                        if (request.cancelled || loaded) {
                            return;
                        }
                        loaded = true;
                        Logger.logLoadFailure("广点通", sourceId, adError.getErrorMsg());
                        if (attempt < maxAttempts) {
                            chain.loadInterstitialAd(listener, request);
                        } else {
                            request.cancelled = true;
                            if (null != listener) {
                                listener.loadError(2, adError.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onADOpened() {
                        if (listener != null && !loaded) {
                            reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
                            loaded = true;
                            listener.onAdShow();
                        }
                        DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(slotId, params.key);
                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClicked() {
                        reportEvent(adType, BXConsts.EVENT_CLICKED, null);
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        if (timer != null) {
                            timer.cancel();
                        }
                        reportEvent(adType, BXConsts.EVENT_CLOSE, null);
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                });
                // Only the play policy is set before loadAD starts the request.
                interstitialAd.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
                interstitialAd.loadAD();
                break;
        }
        // The timer starts after the SDK request is issued. If a callback already ran, its cancel
        // came before start, so the timer still runs, but onFinish then finds request.cancelled or
        // loaded set and returns. If no ad object was built, this timer alone ends the attempt.
        timer.start();
        reportEvent(this.currentType, BXConsts.EVENT_TIMER_START, null);
    }

    /**
     * Loads a reward video through RewardVideoAD. Delivery follows the other formats: onADLoad
     * closes the request and hands over a wrapper, and onADShow later sets loaded and fires
     * onAdShow once.
     */
    @Override
    public void loadRewardVideoAd(final Chain chain, final BXRewardVideoAdListener listener, final AdRequest request, final int attempt, final int maxAttempts, final String adType) {
        if (!SdkInitializer.getInstance().gdtAvailable || !enabled) {
            if (!SdkInitializer.getInstance().gdtAvailable) {
                Logger.logTrace("GDT 未集成");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GDT 未初始化");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            if (!request.cancelled && !loaded) {
                loaded = true;
                if (attempt < maxAttempts) {
                    chain.loadRewardVideoAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.loadError(2, SdkInitializer.getInstance().gdtAvailable ? "GDT 未初始化" : "GDT 未集成");
                    }
                }
            }
            return;
        }

        reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);

        final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.rewardAdConfig.gdtConfig.weight, settings.getTotalWeight(), RemoteConfig.rewardAdConfig.gdtConfig.timeoutMillis);
        final CountDownTimer timer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // TIMER_FINISHED is reported before the guard; the TIME_OUT event below carries no
                // message, unlike the other formats.
                reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
                if (request.cancelled || loaded) {
                    return;
                }
                reportEvent(adType, BXConsts.EVENT_TIME_OUT, null);
                Logger.logTimerEnd(2);
                loaded = true;
                if (attempt < maxAttempts) {
                    chain.loadRewardVideoAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.onAdTimeOut();
                    }
                }
            }
        };

        Logger.logTimerStart(timeout, 2);
        timer.start();
        reportEvent(adType, BXConsts.EVENT_TIMER_START, null);

        // muted starts as true and follows soundEnabled only when params and params.config are
        // present. It is passed to the RewardVideoAD constructor.
        boolean muted = true;
        if (params != null && params.config != null) {
            muted = !params.config.soundEnabled;
        }
        // Gets the Activity's base context, or null when the Activity has been collected.
        rewardVideoAd = new RewardVideoAD(activityRef.get() == null ? null : activityRef.get().getBaseContext()
                , sourceId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (timer != null) {
                    timer.cancel();
                }
                if (!request.cancelled && !loaded) {
                    request.cancelled = true;
                    reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);

                    Logger.logInfo("当前加载的是广点通");

                    if (null != listener) {
                        // The wrapper keeps the SDK object and the weak activityRef; loaded stays
                        // false until onADShow.
                        GDTRewardVideoAd ad = new GDTRewardVideoAd(rewardVideoAd, activityRef);
                        listener.loadSuccess(2, ad);
                    }
                } else {
                    reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                // onAdShow fires only on the first show, while loaded is false; the FrequencyTable
                // record below is written on every show.
                if (listener != null && !loaded) {
                    loaded = true;
                    reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
                    listener.onAdShow();
                }
                DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(slotId, params.key);
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The SDK's map is not passed on; the listener receives onRewardVerify with no
                // arguments.
                if (listener != null) {
                    listener.onRewardVerify();
                }
            }

            @Override
            public void onADClick() {
                reportEvent(adType, BXConsts.EVENT_CLICKED, null);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onVideoComplete() {
                // Completion cancels the timer too, so it cannot fire after playback has finished.
                if (timer != null) {
                    timer.cancel();
                }
                reportEvent(adType, BXConsts.EVENT_VIDEO_COMPLETE, null);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onADClose() {
                // Closing reaches the listener as onAdDismiss, after a CLOSE event.
                reportEvent(adType, BXConsts.EVENT_CLOSE, null);
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }

            @Override
            public void onError(AdError adError) {
                if (timer != null) {
                    timer.cancel();
                }
                // LOAD_FAIL is reported before the guard. After delivery request.cancelled is set,
                // so a later error is only reported and does not hand off.
                reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, adError.getErrorMsg());
                if (request.cancelled || loaded) {
                    return;
                }
                loaded = true;
                Logger.logLoadFailure("广点通", sourceId, adError.getErrorMsg());
                if (attempt < maxAttempts) {
                    chain.loadRewardVideoAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.loadError(2, adError.getErrorMsg());
                    }
                }
            }
        }, muted);
        // Starts the request; results come through the listener above.
        rewardVideoAd.loadAD();
    }

    /**
     * Fetches a splash ad with fetchAdOnly and shows it into container itself in onADLoaded, so
     * the listener gets loadSucceed with no ad object.
     */
    @Override
    public void loadSplashAd(final Chain chain, final ViewGroup container, final BXSplashAdListener listener, final AdRequest request, final int attempt, final int maxAttempts, final String adType) {
        if (!SdkInitializer.getInstance().gdtAvailable || !enabled) {
            if (!SdkInitializer.getInstance().gdtAvailable) {
                Logger.logTrace("GDT 未集成");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GDT 未初始化");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            if (!request.cancelled && !loaded) {
                loaded = true;
                if (attempt < maxAttempts) {
                    chain.loadSplashAd(container, listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.loadError(2, SdkInitializer.getInstance().gdtAvailable ? "GDT 未初始化" : "GDT 未集成");
                    }
                }
            }
            return;
        }

        reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);

        final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.splashAdConfig.gdtConfig.weight, settings.getTotalWeight(), RemoteConfig.splashAdConfig.gdtConfig.timeoutMillis);
        final CountDownTimer timer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
                if (request.cancelled || loaded) {
                    return;
                }
                Logger.logTimerEnd(2);
                reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                loaded = true;
                if (attempt < maxAttempts) {
                    chain.loadSplashAd(container, listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.onAdTimeOut();
                    }
                }
            }
        };

        Logger.logTimerStart(timeout, 2);
        timer.start();
        reportEvent(adType, BXConsts.EVENT_TIMER_START, null);

        splashAd = new SplashAD(activityRef.get() == null ? null : activityRef.get().getBaseContext()
                , sourceId, new SplashADListener() {

            @Override
            public void onADDismissed() {
                // Dismissal reaches the listener as onAdDismiss, after a CLOSE event.
                reportEvent(adType, BXConsts.EVENT_CLOSE, null);
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (timer != null) {
                    timer.cancel();
                }
                // NO_ADS is reported before the guard; only an open attempt logs the failure and
                // moves on.
                reportEvent(adType, BXConsts.EVENT_LOAD_FAIL_NO_ADS, adError.getErrorMsg());
                if (request.cancelled || loaded) {
                    return;
                }
                loaded = true;
                Logger.logLoadFailure("广点通", sourceId, adError.getErrorMsg());
                if (attempt < maxAttempts) {
                    chain.loadSplashAd(container, listener, request);
                } else {
                    request.cancelled = true;
                    if (null != listener) {
                        listener.loadError(2, adError.getErrorMsg());
                    }
                }
            }

            @Override
            public void onADPresent() {
                // Here onAdShow is called before loaded and SHOW_SUCCESS are set, unlike the other
                // formats. The FrequencyTable record is written on every presentation.
                if (listener != null && !loaded) {
                    listener.onAdShow();
                    loaded = true;
                    reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
                }
                DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(slotId, params.key);
            }

            @Override
            public void onADClicked() {
                reportEvent(adType, BXConsts.EVENT_CLICKED, null);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onADTick(final long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // expireTimestamp is not used; the timer is cancelled whether or not the ad is
                // then shown.
                if (timer != null) {
                    timer.cancel();
                }
                if (!request.cancelled && !loaded) {
                    request.cancelled = true;
                    // Shown into container before the listener hears of success. The request
                    // is already marked cancelled, so a late timer cannot hand off after display.
                    splashAd.showAd(container);
                    reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
                    Logger.logInfo("当前加载的是广点通");
                    if (null != listener) {
                        listener.loadSucceed(2);
                    }
                } else {
                    reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                }
            }
        });
        // Only fetches; display waits for showAd in onADLoaded, and only if the attempt is still
        // open then.
        splashAd.fetchAdOnly();
    }

    @Override
    public void loadDrawAd(final Chain chain, final BXDrawListener listener, final AdRequest request, final int attempt, final int maxAttempts, final String adType) {
    }

    @Override
    public String toString() {
        // Fixed text with no field values, so log lines cannot tell instances apart.
        return "GDTLibraryApi{}";
    }

    /**
     * Tags every event with processId, slotId, the source's adType and key, and the settings' biTag
     * and pullTime. params and settings must be non-null for any event to be sent.
     */
    void reportEvent(String adType, int code, String statusMsg) {
        // The adType argument names the event's format, such as "fullVideoAd" on the full-video
        // path, while params.adType is the source's own type; both are sent.
        ApiClient.reportLogDetail(processId, adType, code, slotId, params.adType, params.key, settings.biTag, settings.pullTime, 2, statusMsg);
    }

}
