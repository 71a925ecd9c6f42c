/*
 * Connects the mobads ad SDK to the AdInterceptor chain for native, banner, interstitial,
 * reward-video and splash ads. Each load method first checks that the SDK is present and was
 * initialised. It then sizes a CountDownTimer with AdRequest.calculateTimeout and asks the SDK for
 * an ad. Whichever of SDK success, SDK failure or timer end comes first marks the request through
 * adHandled and request.cancelled; later callbacks that find either flag set only report. On
 * failure or timeout the request moves to chain while sourceIndex is below sourceTotal; otherwise
 * the listener gets an error or a timeout. Progress goes through reportEvent, and exposures are
 * counted in the frequency table under adspotId and slot.key.
 */
package com.getui.bxsdk.standardAd.baidu;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobads.component.FeedNativeView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.adconfig.SourcesResponse;
import com.getui.bxsdk.adconfig.source.AdSource;
import com.getui.bxsdk.core.BXConsts;
import com.getui.bxsdk.core.RemoteConfig;
import com.getui.bxsdk.core.SdkInitializer;
import com.getui.bxsdk.core.SdkState;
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

import org.json.JSONObject;

/**
 * Baidu 百度联盟广告
 */
public final class BaiduLibraryApi implements AdInterceptor {

    /**
     * Used only as the first argument to AdRequest.calculateTimeout in each load method.
     */
    private BXConfig config;
    /**
     * Source entry for this attempt: key is the frequency-table key, adType and key go into every
     * report, and config.type picks the interstitial report type.
     */
    AdSource slot;
    /**
     * Held weakly, so get() may return null once the activity is gone. The native path then builds
     * no FeedNativeView, while the other SDK constructors receive whatever get() returns.
     */
    WeakReference<Activity> activityRef;
    /**
     * Id passed to every SDK constructor and to the failure logs.
     */
    String placementId;
    /**
     * Id under which exposures are counted in the frequency table and events are reported.
     */
    String adspotId;

    /**
     * Passed unchanged as the first field of each report.
     */
    private String processId;

    /**
     * Copy of SdkInitializer.baiduInitialized taken at construction. If the constructor throws
     * before that assignment it stays false, so every load falls through to the chain and
     * getWeight returns 0.
     */
    private boolean enabled = false;
    /**
     * Settled flag shared by all load methods of this instance, not kept per call. When a second
     * load on the same instance finds it already true, the routing checks stop it from succeeding
     * or passing on.
     */
    boolean adHandled = false;
    /**
     * Holds the manager created by the latest loadNativeAd.
     */
    private BaiduNativeManager nativeManager;
    /**
     * Supplies the total weight for every timeout, and the biTag and pullTime carried by every
     * report.
     */
    private SourcesResponse sourcesResponse;

    /**
     * Assigned by loadSplashAd; onADLoaded reads this field to call show().
     */
    SplashAd splashAd;
    /**
     * May already exist and be loading from the eight-argument constructor. loadInterstitialAd
     * reuses it in that case and creates one only when it is still null.
     */
    InterstitialAd interstitialAd;
    /**
     * Keeps banner exposures from adding more than one frequency record through this instance.
     */
    boolean exposureReported = false;
    /**
     * Assigned before load() is called; the listener reads it to show the video and to wrap it for
     * the caller.
     */
    RewardVideoAd rewardVideoAd;

    /**
     * Only stores the arguments. enabled reflects SDK initialisation at this moment, not at load
     * time. A Throwable is printed and swallowed, and any fields not yet assigned keep their
     * defaults.
     */
    public BaiduLibraryApi(BXConfig config, AdSource slot,
                           Activity activity, String placementId,
                           String adspotId, String processId, SourcesResponse sourcesResponse) {
        try {
            this.enabled = SdkInitializer.getInstance().baiduInitialized;
            this.config = config;
            this.activityRef = new WeakReference<Activity>(activity);
            this.placementId = placementId;
            this.slot = slot;
            this.processId = processId;
            this.adspotId = adspotId;
            this.sourcesResponse = sourcesResponse;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 插屏广告在构造时预加载
     */
    public BaiduLibraryApi(BXConfig config, AdSource slot,
                           Activity activity, String placementId,
                           String adspotId, String processId, SourcesResponse sourcesResponse, String adType) {

        // Runs the plain constructor first, so enabled and activityRef are set before the preload
        // check reads them.
        this(config, slot, activity, placementId, adspotId, processId, sourcesResponse);
        try {
            // A preload happens only when the SDK was initialised. A null adType throws inside the
            // try and is swallowed, so the instance is then built without a preload.
            if (enabled && adType.equals("interstitialAd")) {
                // loadInterstitialAd later picks up this preloaded ad and checks isAdReady before
                // loading again.
                interstitialAd = new InterstitialAd(activityRef.get(), placementId);
                interstitialAd.loadAd();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Matching uses the suffix, so any adType ending in a known name maps to its weight. Unknown
     * names, or a disabled instance, give 0.
     */
    public int getWeight(String adType) {

        // None of the six suffixes ends another, so each name matches at most one branch. For
        // example, "home_bannerAd" gets the banner weight and "home_banner" gets 0.
        if (enabled) {
            if (adType.endsWith("interstitialAd")) {
                return RemoteConfig.interstitialAdConfig.bdConfig.weight;
            } else if (adType.endsWith("nativeAd")) {
                return RemoteConfig.nativeAdConfig.bdConfig.weight;
            } else if (adType.endsWith("splashAd")) {
                return RemoteConfig.splashAdConfig.bdConfig.weight;
            } else if (adType.endsWith("bannerAd")) {
                return RemoteConfig.bannerAdConfig.bdConfig.weight;
            } else if (adType.endsWith("rewardVideoAd")) {
                return RemoteConfig.rewardAdConfig.bdConfig.weight;
            } else if (adType.endsWith("drawAd")) {
                return RemoteConfig.drawAdConfig.bdConfig.weight;
            }
        }
        return 0;
    }

    /**
     * Requests feed ads. The timer, onNativeLoad and onLoadFail compete to settle the request;
     * exposure, click and close reports for each ad arrive later through the listeners bound here.
     */
    @Override
    public void loadNativeAd(final Chain chain, final BXNativeAdListener listener, final AdRequest request, final int sourceIndex, final int sourceTotal, final String adType) {
        // Both flags must hold. The else branch reports which flag failed and hands the request on
        // at once.
        if (SdkInitializer.getInstance().baiduAvailable && enabled) {

            reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);

            // The timeout is taken from the config, the total weight and this type's default.
            final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.nativeAdConfig.bdConfig.weight, sourcesResponse.getTotalWeight(), RemoteConfig.nativeAdConfig.bdConfig.timeoutMillis);

            // Started before the SDK request, so the time the SDK takes to answer counts against
            // the timeout. Only onFinish does any work; the 100 ms tick is unused.
            final CountDownTimer timer = new CountDownTimer(timeout, 100) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Acts only if no callback has settled the request. The native timer reports
                    // the timeout before routing it.
                    if (!request.cancelled && !adHandled) {
                        reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                        Logger.logTimerEnd(3);
                        adHandled = true;
                        // With sourceIndex 2 and sourceTotal 3 the chain tries the next source; at
                        // 3 of 3 the request ends and the caller gets onAdTimeOut.
                        if (sourceIndex < sourceTotal) {
                            chain.loadNativeAd(listener, request);
                        } else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                    // Reported whether or not this timer end changed the outcome.
                    reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
                }
            };
            Logger.logTimerStart(timeout, 3);
            timer.start();
            reportEvent(adType, BXConsts.EVENT_TIMER_START, null);

            // Uses the context from SdkState rather than the activity, so the request is made even
            // when activityRef has been cleared.
            nativeManager = new BaiduNativeManager(SdkState.getContext(), placementId);
            // One-element array, so the anonymous listener can store the last wrapper it created
            // and onLpClosed can read it back. With several responses only the last one is kept.
            final BaiduNativeAd[] created = new BaiduNativeAd[1];
            // The first argument is null; all results arrive through the listener below.
            nativeManager.loadFeedAd(
                    null,
                    new BaiduNativeManager.NativeLoadListener() {
                        @Override
                        public void onNativeLoad(List<NativeResponse> nativeResponses) {

                            // Cancelling first stops a later onFinish from reporting a timeout for
                            // a request this callback settles.
                            if (timer != null) {
                                timer.cancel();
                            }
                            // A response that arrives after the timer or another source has
                            // settled the request is only reported, as
                            // EVENT_FINISHED_BUT_AD_LOADED.
                            if (!request.cancelled && !adHandled) {
                                adHandled = true;
                                request.cancelled = true;
                                reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
                                Logger.logInfo("当前加载的是GT3");
                                if (listener != null) {
                                    // Filled with one wrapper per response. An empty response list
                                    // still reaches loadSuccess, as an empty list, and created[0]
                                    // then stays null.
                                    List list = new ArrayList();
                                    // Each response gets its own view. When the activity is gone
                                    // no interaction is registered at all.
                                    for (final NativeResponse response : nativeResponses) {
                                        FeedNativeView feedNativeView = null;
                                        if (activityRef.get() != null) {
                                            feedNativeView = new FeedNativeView(activityRef.get());
                                        }

                                        // The wrapper is made even without an activity, and
                                        // receives null in that case.
                                        BaiduNativeAd nativeAd = new BaiduNativeAd(response, activityRef.get());
                                        created[0] = nativeAd;
                                        list.add(nativeAd);

                                        if (feedNativeView != null) {
                                            // setAdData takes the XAdNativeResponse subtype, so
                                            // each response is cast before it is bound to its
                                            // view.
                                            feedNativeView.setAdData((XAdNativeResponse) response);
                                            // Effectively final copy, so the click callback can
                                            // pass the same view back to handleClick.
                                            final FeedNativeView finalFeedNativeView = feedNativeView;
                                            // Exposure and click reports for this ad come only
                                            // through this registration, so responses without a
                                            // view never produce them.
                                            response.registerViewForInteraction(feedNativeView, new NativeResponse.AdInteractionListener() {
                                                @Override
                                                public void onAdClick() {
                                                    // Forwards the click to the same FeedNativeView the
                                                    // response was registered with, before the event is
                                                    // reported.
                                                    response.handleClick(finalFeedNativeView);
                                                    // These per-ad reports use the fixed type "nativeAd"
                                                    // rather than adType, unlike the load events of this
                                                    // method.
                                                    reportEvent("nativeAd", BXConsts.EVENT_CLICKED, null);
                                                    if (listener != null) {
                                                        // nativeAd is the wrapper made in this loop pass, so
                                                        // each click names its own ad.
                                                        listener.onAdClick(nativeAd);
                                                    }
                                                }

                                                @Override
                                                public void onADExposed() {
                                                    // Every exposure is recorded in the frequency table
                                                    // under this adspot id and slot key.
                                                    DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, slot.key);
                                                    // Reported after the record is added; the listener's
                                                    // onAdShow carries no ad argument.
                                                    reportEvent("nativeAd", BXConsts.EVENT_SHOW_SUCCESS, null);
                                                    if (listener != null) {
                                                        listener.onAdShow();
                                                    }
                                                }

                                                @Override
                                                public void onADStatusChanged() {
                                                }
                                            });
                                        }
                                    }
                                    // 3 is the same constant passed to every listener and Logger
                                    // timer call in this class.
                                    listener.loadSuccess(3, list);
                                }
                            } else {
                                // Late success is recorded but not delivered, since another source
                                // or a timeout already answered the caller.
                                reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                            }

                        }

                        @Override
                        public void onLoadFail(String reason) {

                            // Failure stops the timer and is always reported; only the routing
                            // below is guarded by the settled flags.
                            if (timer != null) {
                                timer.cancel();
                            }

                            reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, reason);

                            if (!request.cancelled && !adHandled) {
                                adHandled = true;
                                Logger.logLoadFailure("GT3 联盟", placementId, reason);
                                // Same routing as a timeout, except that the last source ends with
                                // loadError carrying the SDK reason.
                                if (sourceIndex < sourceTotal) {
                                    chain.loadNativeAd(listener, request);
                                } else {
                                    request.cancelled = true;
                                    if (listener != null) {
                                        listener.loadError(3, reason);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNativeFail(NativeErrorCode nativeErrorCode) {
                            // Only logs and reports. It neither cancels the timer nor sets
                            // adHandled, so onLoadFail or the timer still settles the request.
                            Logger.logLoadFailure(
                                    "GT3 联盟",
                                    placementId,
                                    "onNativeFail errorCode= " + nativeErrorCode
                            );
                            reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, "onNativeFail code = " + nativeErrorCode);
                        }

                        @Override
                        public void onVideoDownloadSuccess() {
                        }

                        @Override
                        public void onVideoDownloadFailed() {
                            // Video download results are logged only and do not affect the
                            // request.
                            Logger.logInfo("VideoDownloadFailed");
                        }

                        @Override
                        public void onLpClosed() {
                            // created[0] is the last wrapper made, or null if no response has been
                            // wrapped yet.
                            reportEvent("nativeAd", BXConsts.EVENT_CLOSE, null);
                            if (listener != null) {
                                listener.onAdClosed(created[0]);
                            }
                        }
                    });
        } else {
            // A false baiduAvailable gives EVENT_SDK_NOT_INSTALL. Otherwise the instance was
            // disabled at construction, which gives EVENT_SDK_NOT_INIT.
            if (!SdkInitializer.getInstance().baiduAvailable) {
                Logger.logTrace("GT3 未集成");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GT3 未初始化");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            // No timer runs in this branch, so routing happens right away. If the request was
            // already settled, nothing is passed on.
            if (!request.cancelled && !adHandled) {
                adHandled = true;
                if (sourceIndex < sourceTotal) {
                    chain.loadNativeAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (listener != null) {
                        // The error text follows the same test as the event above, so the caller
                        // sees which of the two checks failed.
                        listener.loadError(3, SdkInitializer.getInstance().baiduAvailable ? "GT3 未初始化" : "GT3 未集成");
                    }
                }
            }
        }
    }

    /**
     * Requests a banner placed directly in container. For banners the show callback, not a ready
     * callback, counts as load success.
     */
    @Override
    public void loadBannerAd(final Chain chain, final ViewGroup container, final BXBannerListener listener, final AdRequest request, final int sourceIndex, final int sourceTotal, final String adType) {
        if (SdkInitializer.getInstance().baiduAvailable && enabled) {

            reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);

            // Created before the timer and listener that capture it, and attached to container
            // only at the end of this branch.
            final AdView adView = new AdView(activityRef.get(), placementId);
            final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.bannerAdConfig.bdConfig.weight, sourcesResponse.getTotalWeight(), RemoteConfig.bannerAdConfig.bdConfig.timeoutMillis);
            final CountDownTimer timer = new CountDownTimer(timeout, 100) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (!request.cancelled && !adHandled) {
                        try {
                            // On timeout the view is detached, hidden and destroyed before the
                            // request moves on, so the next source gets an empty container. Any
                            // exception here is printed and the timeout still proceeds.
                            container.removeViewAt(container.indexOfChild(adView));
                            adView.setVisibility(View.GONE);
                            adView.destroy();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                        Logger.logTimerEnd(3);
                        adHandled = true;
                        if (sourceIndex < sourceTotal) {
                            // The same container goes to the next source.
                            chain.loadBannerAd(container, listener, request);
                        } else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                    reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
                }
            };
            // onAdReady is empty; settlement starts at onAdShow.
            adView.setListener(new AdViewListener() {
                @Override
                public void onAdReady(AdView adView) {

                }

                @Override
                public void onAdShow(JSONObject jsonObject) {
                    // Cancels the timer before the checks, so no timeout follows a show that
                    // arrives in time.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Both flags are set together, so neither the timer nor a later failure can
                    // route this request again.
                    if (!request.cancelled && !adHandled) {
                        request.cancelled = true;
                        adHandled = true;
                        Logger.logInfo("当前加载的是GT3");
                        reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);

                        // 既是loadSucceed 又是showSuccess
                        reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);

                        if (listener != null) {
                            // The view is detached before being handed over, so the caller
                            // receives it without a parent; an Android view can have only one
                            // parent.
                            container.removeView(adView);
                            listener.loadSuccess(3, adView);
                            listener.onAdShow();
                        }
                        // Guarded by exposureReported, so repeated show callbacks on this instance
                        // add a single record.
                        if (!exposureReported) {
                            exposureReported = true;
                            DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, slot.key);
                        }
                    }

                }

                @Override
                public void onAdClick(JSONObject jsonObject) {
                    // Clicks and closes are reported and forwarded even after the request has
                    // settled.
                    reportEvent(adType, BXConsts.EVENT_CLICKED, null);
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdFailed(String reason) {

                    if (timer != null) {
                        timer.cancel();
                    }
                    // Reported for every failure; the routing below runs only for an unsettled
                    // request.
                    reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, "adFailed = " + reason);
                    if (!request.cancelled && !adHandled) {
                        adHandled = true;
                        // Removing the view leaves container free for the next source.
                        container.removeView(adView);
                        Logger.logLoadFailure("GT3 联盟", placementId, reason);
                        if (sourceIndex < sourceTotal) {
                            chain.loadBannerAd(container, listener, request);
                        } else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.loadError(3, reason);
                            }
                        }
                    }
                }

                @Override
                public void onAdSwitch() {
                    // Logged only.
                    Logger.logInfo("onAdSwitch");
                }

                @Override
                public void onAdClose(JSONObject jsonObject) {
                    reportEvent(adType, BXConsts.EVENT_CLOSE, null);
                    if (listener != null) {
                        listener.onAdClosed();
                    }

                }

            });

            // The view is attached last, after the timer and listener are wired; the timer starts
            // right after.
            container.addView(adView);
            Logger.logTimerStart(timeout, 3);
            timer.start();
            reportEvent(adType, BXConsts.EVENT_TIMER_START, null);
            return;
        } else {
            if (!SdkInitializer.getInstance().baiduAvailable) {
                Logger.logTrace("GT3 未集成");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GT3 未初始化");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            if (!request.cancelled && !adHandled) {
                adHandled = true;
                if (sourceIndex < sourceTotal) {
                    chain.loadBannerAd(container, listener, request);
                } else {
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(3, SdkInitializer.getInstance().baiduAvailable ? "GT3 未初始化" : "GT3 未集成");
                    }
                }
            }
        }
    }

    /**
     * Requests an interstitial and shows it as soon as it is ready. The timer may itself show an
     * ad that became ready, and a preloaded instance is settled at once through the listener.
     */
    @Override
    public void loadInterstitialAd(final Chain chain, final BXInterstitialListener listener, final AdRequest request, final int sourceIndex, final int sourceTotal, final String adType) {
        // When the slot type is "1", every event of this request is reported as "fullVideoAd"
        // instead of the given ad type.
        final String reportAdType = TextUtils.equals(slot.config.type, "1") ? "fullVideoAd" : adType;
        // Every report in this method uses reportAdType instead of adType.
        if (SdkInitializer.getInstance().baiduAvailable && enabled) {
            final long timeout = AdRequest.calculateTimeout(
                    config,
                    RemoteConfig.interstitialAdConfig.bdConfig.weight,
                    sourcesResponse.getTotalWeight(),
                    RemoteConfig.interstitialAdConfig.bdConfig.timeoutMillis
            );
            // Reuses the instance from the eight-argument constructor when there is one; a new one
            // is created here without loading it yet.
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(activityRef.get(), placementId);
            }
            final CountDownTimer timer = new CountDownTimer(timeout, 100) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                // Unlike the other ad types, a timer end here first checks whether the ad became
                // ready. If it did, the ad is shown and delivered as a success.
                @Override
                public void onFinish() {
                    // Reported first, whether or not this timer end settles anything.
                    reportEvent(reportAdType, BXConsts.EVENT_TIMER_FINISHED, null);
                    if (!request.cancelled && !adHandled) {
                        Logger.logTimerEnd(3);
                        // The ready case sets only request.cancelled, leaving adHandled false so
                        // that onAdPresent can still report the show.
                        if (interstitialAd.isAdReady()) {
                            request.cancelled = true;
                            interstitialAd.showAd(activityRef.get());
                            reportEvent(reportAdType, BXConsts.EVENT_LOAD_SUCCESS, null);
                            Logger.logInfo("当前加载的是GT3");
                            if (listener != null) {
                                // The wrapper shares this instance's interstitialAd and the same
                                // weak activity reference.
                                BaiduInterstitial baiduInterstitial = new BaiduInterstitial(interstitialAd, activityRef);
                                listener.loadSuccess(3, baiduInterstitial);
                            }
                        } else {
                            // Only a not-ready ad counts as a timeout and moves the request to the
                            // next source.
                            adHandled = true;
                            reportEvent(reportAdType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                            if (sourceIndex < sourceTotal) {
                                chain.loadInterstitialAd(listener, request);
                            } else {
                                request.cancelled = true;
                                if (listener != null) {
                                    listener.onAdTimeOut();
                                }
                            }
                        }
                    }
                }
            };
            Logger.logTimerStart(timeout, 3);
            reportEvent(reportAdType, BXConsts.EVENT_START_REQUEST, null);
            // Per-call listener. Its own fields track whether this call showed the ad and whether
            // the dismissal was already handled.
            final com.baidu.mobads.InterstitialAdListener adListener = new com.baidu.mobads.InterstitialAdListener() {
                // Set when onAdReady shows the ad, so a later onAdFailed is not reported as a load
                // failure.
                boolean shown = false;
                // Makes onAdDismissed act once for this listener, however often the SDK calls it.
                volatile boolean dismissed = false;

                @Override
                public void onAdReady() {
                    Logger.logInfo("onAdReady");
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Here too only request.cancelled is set, which keeps other sources out;
                    // adHandled is left to onAdPresent.
                    if (!request.cancelled && !adHandled) {
                        shown = true;
                        if (interstitialAd != null) {
                            interstitialAd.showAd(activityRef.get());
                        }
                        request.cancelled = true;
                        reportEvent(reportAdType, BXConsts.EVENT_LOAD_SUCCESS, null);
                        Logger.logInfo("当前加载的是GT3");
                        if (listener != null) {
                            BaiduInterstitial baiduInterstitial = new BaiduInterstitial(interstitialAd, activityRef);
                            listener.loadSuccess(3, baiduInterstitial);
                        }
                    }
                    // True only when a timeout or failure settled the request earlier. After a
                    // fresh success adHandled is still false at this point, so nothing is
                    // reported.
                    if (adHandled) {
                        reportEvent(reportAdType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                    }
                }

                @Override
                public void onAdPresent() {
                    // Counted on every present callback, whatever the listener or the flags say.
                    DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, slot.key);
                    if (listener != null) {
                        // adHandled marks the show as reported. Without a listener neither the
                        // flag nor the show event is set here.
                        if (!adHandled) {
                            adHandled = true;
                            reportEvent(reportAdType, BXConsts.EVENT_SHOW_SUCCESS, null);
                            listener.onAdShow();
                        }
                    }

                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    reportEvent(reportAdType, BXConsts.EVENT_CLICKED, null);
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissed() {
                    // Early return makes the close event and onAdClosed fire once per listener.
                    if (dismissed) {
                        return;
                    }
                    dismissed = true;
                    reportEvent(reportAdType, BXConsts.EVENT_CLOSE, null);

                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    // A failure after this listener showed the ad is not counted as a load
                    // failure, but it still takes part in routing below.
                    if (!shown) {
                        reportEvent(reportAdType, BXConsts.EVENT_LOAD_FAIL, "adFailed = " + reason);
                    }
                    if (!request.cancelled && !adHandled) {
                        adHandled = true;
                        Logger.logLoadFailure("GT3 联盟", placementId, reason);
                        if (sourceIndex < sourceTotal) {
                            chain.loadInterstitialAd(listener, request);
                        } else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.loadError(3, reason);
                            }
                        }
                    }
                }

            };
            // Set before the ready check below. That check may call onAdReady directly, and the
            // SDK callbacks caused by its showAd must reach this listener.
            interstitialAd.setListener(adListener);
            // A preload from the constructor may already be ready; the listener then settles it
            // as for a fresh load, showing it at once. Otherwise loadAd is posted so that it
            // starts before the timer ends: 900 ms when timeout is at least 1000, else timeout
            // minus 100. With timeout 3000 that is 900 ms; with timeout 800 it is 700 ms.
            if (interstitialAd.isAdReady()) {
                adListener.onAdReady();
            } else {
                // Posted on the main looper while the timer starts at once. The load therefore
                // always has at least 100 ms before the timer ends; with timeout 3000 it has 2100
                // ms.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, timeout >= 1000 ? 900 : timeout - 100);
            }
            // Started after the load is scheduled, or after an immediate onAdReady has already
            // cancelled it.
            timer.start();
            reportEvent(reportAdType, BXConsts.EVENT_TIMER_START, null);
        } else {
            if (!SdkInitializer.getInstance().baiduAvailable) {
                Logger.logTrace("GT3 未集成");
                reportEvent(reportAdType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GT3 未初始化");
                reportEvent(reportAdType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            // Same immediate routing as the other types, using reportAdType for the events above.
            if (!request.cancelled && !adHandled) {
                adHandled = true;
                if (sourceIndex < sourceTotal) {
                    chain.loadInterstitialAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(3, SdkInitializer.getInstance().baiduAvailable ? "GT3 未初始化" : "GT3 未集成");
                    }
                }
            }
        }
    }

    /**
     * Requests a reward video. It is shown as soon as its download is ready, and the show callback
     * settles the request as a success.
     */
    @Override
    public void loadRewardVideoAd(final Chain chain, final BXRewardVideoAdListener listener, final AdRequest request, final int sourceIndex, final int sourceTotal, final String adType) {
        if (SdkInitializer.getInstance().baiduAvailable&& enabled) {

            reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);

            final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.rewardAdConfig.bdConfig.weight, sourcesResponse.getTotalWeight(), RemoteConfig.rewardAdConfig.bdConfig.timeoutMillis);
            // Callbacks in this listener read rewardVideoAd. The field is assigned when this
            // constructor returns, before load() runs.
            rewardVideoAd = new RewardVideoAd(activityRef.get(), placementId, new RewardVideoAd.RewardVideoAdListener() {
                @Override
                public void onAdClick() {
                    reportEvent(adType, BXConsts.EVENT_CLICKED, null);
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdClose(float playScale) {
                    reportEvent(adType, BXConsts.EVENT_CLOSE, null);
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    // Reported for every failure, even after the request has settled.
                    reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, "adFailed = " + reason);
                    if (!request.cancelled && !adHandled) {
                        adHandled = true;
                        Logger.logLoadFailure("GT3 联盟", placementId, reason);
                        if (sourceIndex < sourceTotal) {
                            // The next source is posted to the main looper instead of being called
                            // directly as in the timer path, so the chain runs on the main thread
                            // whatever thread reported the failure.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    chain.loadRewardVideoAd(listener, request);
                                }
                            });
                        } else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.loadError(3, reason);
                            }
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    // A show, not a load, settles this request, so load success and show success
                    // are reported together here.
                    if (!request.cancelled && !adHandled) {
                        request.cancelled = true;
                        adHandled = true;
                        // The exposure is recorded only for the show that settles the request.
                        DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, slot.key);

                        reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
                        // 既是loadSuccess 又是 showSuccess
                        reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);

                        Logger.logInfo("当前加载的是GT3");
                        if (listener != null) {
                            BaiduRewardVideo baiduRewardVideo = new BaiduRewardVideo(rewardVideoAd);
                            listener.loadSuccess(3, baiduRewardVideo);
                            listener.onAdShow();
                        }
                    } else {
                        // A show after a timeout or failure is only reported, and no wrapper
                        // reaches the caller.
                        reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {
                    // Showing here leads to onAdShow, where the request is settled. Without a
                    // listener the video is not shown from here, so the timer ends the attempt.
                    if (listener != null) {
                        if (rewardVideoAd != null) {
                            Logger.logInfo("GT3 联盟", "onVideoDownloadSuccess and show");
                            if (rewardVideoAd.isReady()) {
                                rewardVideoAd.show();
                            }
                        }
                    }
                }

                @Override
                public void onVideoDownloadFailed() {
                    Logger.logLoadFailure("GT3 联盟", placementId, "VideoDownloadFailed");
                    // Only reported; the timer still decides the outcome.
                    reportEvent(adType, BXConsts.EVENT_EXCEPTION, "VideoDownloadFailed");
                }

                @Override
                public void playCompletion() {
                    // Completion is reported and forwarded even when the request settled
                    // elsewhere.
                    reportEvent(adType, BXConsts.EVENT_VIDEO_COMPLETE, null);

                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }
            }, true);
            // load() is called before the timer is created, so here the timer starts after the
            // request is issued.
            rewardVideoAd.load();
            final CountDownTimer timer = new CountDownTimer(timeout, 100) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Timeout routing matches the other types; the listener gets onAdTimeOut only
                    // when this was the last source.
                    if (!request.cancelled && !adHandled) {
                        Logger.logTimerEnd(3);
                        adHandled = true;
                        reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                        if (sourceIndex < sourceTotal) {
                            chain.loadRewardVideoAd(listener, request);
                        } else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                    // Reported whether or not this timer end changed the outcome.
                    reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
                }
            };
            Logger.logTimerStart(timeout, 3);

            timer.start();
            reportEvent(adType, BXConsts.EVENT_TIMER_START, null);
        } else {
            if (!SdkInitializer.getInstance().baiduAvailable) {
                Logger.logTrace("GT3 未集成");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GT3 未初始化");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            if (!request.cancelled && !adHandled) {
                adHandled = true;
                if (sourceIndex < sourceTotal) {
                    chain.loadRewardVideoAd(listener, request);
                } else {
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(3, SdkInitializer.getInstance().baiduAvailable ? "GT3 未初始化" : "GT3 未集成");
                    }
                }
            }
        }
    }

    /**
     * Requests a splash ad rendered into container. onADLoaded claims the request and shows the
     * ad, and onAdPresent later reports the show.
     */
    @Override
    public void loadSplashAd(final Chain chain, final ViewGroup container, final BXSplashAdListener listener, final AdRequest request, final int sourceIndex, final int sourceTotal, final String adType) {

        if (SdkInitializer.getInstance().baiduAvailable && enabled) {

            reportEvent(adType, BXConsts.EVENT_START_REQUEST, null);

            final long timeout = AdRequest.calculateTimeout(config, RemoteConfig.splashAdConfig.bdConfig.weight, sourcesResponse.getTotalWeight(), RemoteConfig.splashAdConfig.bdConfig.timeoutMillis);

            final CountDownTimer timer = new CountDownTimer(timeout, 100) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Reported first, before any timeout handling.
                    reportEvent(adType, BXConsts.EVENT_TIMER_FINISHED, null);
                    if (!request.cancelled && !adHandled) {
                        reportEvent(adType, BXConsts.EVENT_TIME_OUT, "timeout = " + timeout);
                        Logger.logTimerEnd(3);
                        adHandled = true;
                        if (sourceIndex < sourceTotal) {
                            chain.loadSplashAd(container, listener, request);
                        } else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                }
            };
            Logger.logTimerStart(timeout, 3);
            timer.start();
            reportEvent(adType, BXConsts.EVENT_TIMER_START, null);
            // Constructed after the timer starts. Callbacks reach the ad through the splashAd
            // field, which is assigned when this constructor returns.
            splashAd = new SplashAd(activityRef.get(), container, new SplashAdListener() {
                @Override
                public void onAdPresent() {
                    // adHandled is set here, while onADLoaded sets only request.cancelled. A
                    // present after a timeout finds adHandled true and reports nothing, but the
                    // exposure below is still recorded.
                    if (listener != null) {
                        if (!adHandled) {
                            adHandled = true;
                            reportEvent(adType, BXConsts.EVENT_SHOW_SUCCESS, null);
                            listener.onAdShow();

                        }
                    }
                    // Recorded on every present callback.
                    DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).addRecord(adspotId, slot.key);
                }

                @Override
                public void onAdDismissed() {
                    // Close is reported and forwarded on every dismissal.
                    reportEvent(adType, BXConsts.EVENT_CLOSE, null);
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }

                @Override
                public void onADLoaded() {

                    if (timer != null) {
                        timer.cancel();
                    }
                    // Only the winning load calls show(). A load arriving after the timer or
                    // another source settled the request is reported and left unshown.
                    if (!request.cancelled && !adHandled) {
                        request.cancelled = true;
                        splashAd.show();
                        reportEvent(adType, BXConsts.EVENT_LOAD_SUCCESS, null);
                        Logger.logInfo("当前加载的是GT3");
                        if (listener != null) {
                            // loadSucceed carries no ad object; the ad is already rendered into
                            // container.
                            listener.loadSucceed(3);
                        }
                    } else {
                        reportEvent(adType, BXConsts.EVENT_FINISHED_BUT_AD_LOADED, null);
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Reported for every failure, even after the request has settled.
                    reportEvent(adType, BXConsts.EVENT_LOAD_FAIL, "adFailed = " + reason);
                    if (!request.cancelled && !adHandled) {
                        adHandled = true;
                        Logger.logLoadFailure("GT3 联盟", placementId, reason);
                        // The same container goes to the next source.
                        if (sourceIndex < sourceTotal) {
                            chain.loadSplashAd(container, listener, request);
                        } else {
                            request.cancelled = true;
                            if (listener != null) {
                                listener.loadError(3, reason);
                            }
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    // Clicks are reported and forwarded whatever the settled state.
                    reportEvent(adType, BXConsts.EVENT_CLICKED, null);
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            }, placementId, true);

            // Called last, after the timer and listener both exist.
            splashAd.load();
        } else {
            if (!SdkInitializer.getInstance().baiduAvailable) {
                Logger.logTrace("GT3 未集成");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INSTALL, null);
            } else {
                Logger.logTrace("GT3 未初始化");
                reportEvent(adType, BXConsts.EVENT_SDK_NOT_INIT, null);
            }
            // Routes at once, as in the other types, when the SDK is missing or was disabled at
            // construction.
            if (!request.cancelled && !adHandled) {
                adHandled = true;
                if (sourceIndex < sourceTotal) {
                    chain.loadSplashAd(container, listener, request);
                } else {
                    request.cancelled = true;
                    if (listener != null) {
                        listener.loadError(3, SdkInitializer.getInstance().baiduAvailable ? "GT3 未初始化" : "GT3 未集成");
                    }
                }
            }
        }
    }

    /**
     * Takes no action for draw ads: no event is reported, and neither chain nor listener is
     * called.
     */
    @Override
    public void loadDrawAd(final Chain chain, final BXDrawListener listener, final AdRequest request, final int sourceIndex, final int sourceTotal, final String adType) {
    }

    /**
     * Every event carries the process id, adspot id, slot and request tags, so events can be
     * matched to a single pull.
     */
    final void reportEvent(String adType, int code, String reason) {
        // reason may be null. Only failures, timeouts and exceptions pass text; most calls pass
        // null.
        ApiClient.reportLogDetail(
                processId,
                adType,
                code,
                adspotId,
                slot.adType,
                slot.key,
                sourcesResponse.biTag,
                sourcesResponse.pullTime,
                3,
                reason
        );
    }

    /**
     * Returns a fixed label with no field values.
     */
    @Override
    public String toString() {
        return "BDLibraryApi{" +
                "}";
    }
}
