/*
 * Loads button, float, feed, native, banner, interstitial, reward video, draw and splash ads from
 * a per-slot source list fetched from the server, and caches that list so a later call or a failed
 * fetch can reuse it. The load methods call ApiClient.fetchAdConfig with the slot's frequency
 * counts, hand the parsed SourcesResponse to the matching show method and then save the raw
 * response in ConfigTable; on network failure the cached ConfigEntry, if there is one, is shown
 * instead. Button, float and feed ads use only the first source with a melnonex ad object, while
 * the other formats turn each known source into an interceptor run by ChainLoader under an
 * optional CountDownTimer that shares the AdRequest.cancelled flag. ScheduledInit prepares
 * settings, tables, remote config and the enabled network SDKs, and its GTC id callback sets
 * initState to 2 and flushes the tasks that runAfterInit queued. Each load reports its steps
 * through ApiClient under one processId.
 */
package com.getui.bxsdk;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.melnonex.sdk.BDAdvanceButtonAd;
import com.melnonex.sdk.BDAdvanceButtonListener;
import com.melnonex.sdk.BDAdvanceFeedAd;
import com.melnonex.sdk.BDAdvanceFeedItem;
import com.melnonex.sdk.BDAdvanceFeedListener;
import com.melnonex.sdk.BDAdvanceFloatIconAd;
import com.melnonex.sdk.BDAdvanceFloatIconListener;
import com.zennerix.sdk.ad.advance.feed.BxmFeedAd;
import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.adconfig.SourcesResponse;
import com.getui.bxsdk.adconfig.source.AdSource;
import com.getui.bxsdk.callback.BXAdvanceFeedListener;
import com.getui.bxsdk.callback.BXButtonListener;
import com.getui.bxsdk.core.BXConsts;
import com.getui.bxsdk.core.BXTagListener;
import com.getui.bxsdk.core.RemoteConfig;
import com.getui.bxsdk.core.SdkInitializer;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.model.BXAdvanceFeedItem;
import com.getui.bxsdk.settings.SettingsInitializer;
import com.getui.bxsdk.standardAd.AdInterceptor;
import com.getui.bxsdk.standardAd.AdRequest;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.ChainLoader;
import com.getui.bxsdk.standardAd.bannerAd.BXBannerListener;
import com.getui.bxsdk.standardAd.baidu.BaiduLibraryApi;
import com.getui.bxsdk.standardAd.csj.CsjLibraryApi;
import com.getui.bxsdk.standardAd.draw.BXDrawListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.gdt.GdtAdapter;
import com.getui.bxsdk.standardAd.inmobi.InMobiLoader;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;
import com.getui.bxsdk.store.AdNewTable;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.ConfigTable;
import com.getui.bxsdk.store.ConfigTable.ConfigEntry;
import com.getui.bxsdk.store.DataTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.store.FrequencyTable;
import com.getui.bxsdk.store.LogTable;
import com.getui.bxsdk.util.AppMetaUtils;
import com.getui.bxsdk.util.DayRange;
import com.getui.bxsdk.util.DeviceInfoUtils;
import com.getui.bxsdk.util.Logger;
import com.getui.bxsdk.util.Scheduler;
import com.getui.bxsdk.util.TokenUtils;
import com.getui.bxsdk.util.executor.ExecutorHolder;
import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.inmobi.sdk.InMobiSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdLoader {
    /**
     * Set to true by markReportStarted, both from postInitSetup at the end of ScheduledInit's SDK
     * setup and after each scheduled UploadTask runs. Nothing in this class sets it back to false.
     */
    boolean reportStarted = false;

    /**
     * Init progress shared across threads, which is why it is atomic: the GTC callback writes it
     * while callers of runAfterInit read it. In this class it is set only to 2 after the GTC id
     * arrives and to 0 when ScheduledInit fails; runAfterInit queues while it reads 1.
     */
    final AtomicInteger initState = new AtomicInteger(0);
    /**
     * Static, so the queue is shared by every AdLoader instance. runAfterInit fills it,
     * flushPendingTasks drains it after init, and a failed ScheduledInit clears it, which discards
     * the queued tasks without running them.
     */
    static List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Bound to the main looper, so tasks flushed after init run on the UI thread whichever thread
     * delivered the GTC id.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task at once on the calling thread when initState is 2, queues it in the static
     * pendingTasks while it is 1, and drops it with two log lines for any other value, including 0
     * after a failed init. Queued tasks run later through flushPendingTasks, posted to the main
     * thread, so one task can run on a different thread from another depending on when it arrived.
     * Example: a task passed in before the GTC id callback succeeds waits in the queue; one passed
     * in afterwards runs right here.
     */
    final void runAfterInit(Runnable task) {
        // 1: init in progress, 2: init done
        switch (initState.get()) {
            case 1:
                pendingTasks.add(task);
                break;
            case 2:
                task.run();
                break;
            default:
                Logger.logInfo("please init firstly");
                Logger.logTrace("please init firstly");
        }
    }

    /**
     * The same version text is passed as a literal to ApiClient.fetchThirdAppInfo in
     * ScheduledInit, so the two must be changed together.
     */
    public static String getVersion() {
        return "BX-2.3.0.0";
    }

    /**
     * With debug mode on, loadAdvanceFeed and SplashTask ignore any cached config and fetch a
     * fresh one for every request.
     */
    public static void setDebugMode(boolean debugMode) {
        SdkState.setDebugMode(debugMode);
    }

    /**
     * Fetches the button config with the current frequency counts. On success it shows the config,
     * then saves it. On network failure it falls back to cacheEntry, or fails.
     */
    final void loadButtonAd(final Activity activity, final String adspotId, final ViewGroup container, final BXButtonListener listener, final ConfigEntry cacheEntry, final String processId, final HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        // The callback keeps cacheEntry so a failed fetch can still show the last saved config for
        // this slot; cacheEntry is null when nothing was saved, and the listener then receives a
        // network error instead.
        ApiClient.fetchAdConfig(adspotId, processId, "buttonAd", frequencyHashMap, todayFrequency, hourFrequency, new ApiClient.AdCallback() {
            @Override
            public void onSuccess(String response) {
                SourcesResponse sourcesResponse = null;
                try {
                    sourcesResponse = new SourcesResponse(response);
                    // Shown before saving, so a save failure only adds a 1111 report after the
                    // button ad has started loading. Slot 0 holds the button config.
                    showButtonAd(activity, container, adspotId, sourcesResponse, listener, processId);
                    DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(response, BXConsts.BUSINESS_TYPE_BUTTON, adspotId);
                } catch (Exception ex) {
                    Logger.logInfo("syncButtonConfig error = " + ex.toString());
                    // The raw server response is attached to the report so a config that failed to
                    // parse can be inspected later.
                    reportEvent(processId, "buttonAd", BXConsts.EVENT_PARSE_CONFIG_ERROR, adspotId, "error = " + ex.toString() + " response = " + response);
                    // A response that could not be parsed never reached showButtonAd.
                    if (sourcesResponse == null && listener != null) {
                        listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_load) + " = " + ex.toString());
                    }
                }
            }

            @Override
            public void onFailure() {
                // Network failure path: a cached config is shown as if it had just been fetched,
                // and the fetch failure is reported only after the ad has been handed to
                // showButtonAd.
                if (cacheEntry != null) {
                    final SourcesResponse sourcesResponse = new SourcesResponse(cacheEntry.content);
                    Logger.logValue("服务端请求失败，当前请求走的是缓存配置：" + cacheEntry.content);
                    showButtonAd(activity, container, adspotId, sourcesResponse, listener, processId);
                    reportEvent(processId, "buttonAd", BXConsts.EVENT_CACHE_UPDATE_FAILED, adspotId, "cache config = " + cacheEntry.content);
                } else {
                    if (listener != null) {
                        // The message comes from the SDK's stored context rather than the
                        // activity, so this branch still has a resource source when only SdkState
                        // holds one.
                        listener.onAdFailed(-1, SdkState.getContext().getString(R.string.bx_error_network));
                    }
                    reportEvent(processId, "buttonAd", BXConsts.EVENT_FAILED_NO_CONFIG_CACHE, adspotId);
                }
            }
        });
    }

    /**
     * Shows a button ad from the first source only; any further sources in the list are not used.
     * A nonzero errno, an empty source list or an uninitialised Bxm side ends before any ad object
     * is made. Otherwise a BDAdvanceButtonAd is built for the first source's sourceId in the
     * caller's container, and each of its callbacks is passed to the caller's listener and
     * reported with that source's adType and key. Any exception is turned into a listener failure
     * with code -1 and an exception report.
     */
    final void showButtonAd(final Activity activity, final ViewGroup container, final String adspotId, final SourcesResponse sourcesResponse, final BXButtonListener listener, final String processId) {
        try {
            // A nonzero errno stops here with the server's errmsg passed to the listener; the
            // source list is not read, and the report records the errno and errmsg together.
            if (sourcesResponse.errno != 0) {
                listener.onAdFailed(-1, sourcesResponse.errmsg);
                ApiClient.reportLogDetail(processId, "buttonAd", BXConsts.EVENT_SERVER_CONFIG_ERROR, adspotId, -1, "", sourcesResponse.biTag, sourcesResponse.pullTime, 0, "errno = " + sourcesResponse.errno + " errmsg = " + sourcesResponse.errmsg);
                return;
            }

            // An empty source list and an uninitialised Bxm side end in the same generic load
            // failure, reported with adType -1 and an empty key because no source has been picked
            // yet.
            if (sourcesResponse == null || sourcesResponse.sources == null || sourcesResponse.sources.size() <= 0 || !SdkInitializer.getInstance().isBxmInitialized()) {
                ApiClient.reportLog(processId, "buttonAd", BXConsts.EVENT_LOAD_FAIL, adspotId, -1, "", sourcesResponse.biTag, sourcesResponse.pullTime);
                if (listener != null) {
                    listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_load));
                }
                return;
            }
            // From here on every report for this ad carries the first source's adType and key, so
            // all events of one button load can be tied to that source.
            ApiClient.reportLog(processId, "buttonAd", BXConsts.EVENT_START_REQUEST, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);

            String sourceId = sourcesResponse.sources.get(0).sourceId;
            // The ad object draws into the caller's container; the source id chosen above is the
            // only link to the server config.
            BDAdvanceButtonAd bdAdvanceButtonAd = new BDAdvanceButtonAd(activity, container, sourceId);
            bdAdvanceButtonAd.setBdAdvanceButtonListener(new BDAdvanceButtonListener() {
                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    ApiClient.reportLog(processId, "buttonAd", BXConsts.EVENT_SHOW_SUCCESS, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                }

                @Override
                public void onAdFailed() {
                    if (listener != null) {
                        // Failures raised by the ad object use code 0, while failures found by
                        // this method before or around the load use -1, so callers can tell the
                        // two apart.
                        listener.onAdFailed(0, activity.getResources().getString(R.string.bx_error_load));
                    }
                    ApiClient.reportLog(processId, "buttonAd", BXConsts.EVENT_LOAD_FAIL, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    ApiClient.reportLog(processId, "buttonAd", BXConsts.EVENT_CLICKED, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                }
            });
            // The load runs asynchronously; show, failure and click results arrive only through
            // the listener set above.
            bdAdvanceButtonAd.loadAd();
        } catch (Exception e) {
            // Exceptions from building, registering or starting the ad all end here, after which
            // no further callbacks are expected from this method.
            if (listener != null) {
                listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_load) + " = " + e.toString());
            }
            ApiClient.reportLogDetail(processId, "buttonAd", BXConsts.EVENT_EXCEPTION, adspotId, -1, "", sourcesResponse.biTag, sourcesResponse.pullTime, 0, "exception = " + e.toString());
            Logger.logObject(e);
        }

    }

    /**
     * Same flow as loadButtonAd for the float icon slot: fetch with frequency counts, show, then
     * save under BUSINESS_TYPE_FLOAT, falling back to cacheEntry when the fetch fails.
     */
    final void loadFloatAd(final Activity activity, final String adspotId, final ViewGroup container, final BXButtonListener listener, final ConfigEntry cacheEntry, final String processId, final HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        ApiClient.fetchAdConfig(adspotId, processId, "floatAd", frequencyHashMap, todayFrequency, hourFrequency, new ApiClient.AdCallback() {
            @Override
            public void onSuccess(String response) {
                SourcesResponse sourcesResponse = null;
                try {
                    sourcesResponse = new SourcesResponse(response);
                    // The ad is started before the response is saved, so a save failure is only
                    // logged and reported; the listener already has an ad in progress.
                    showFloatAd(activity, container, adspotId, sourcesResponse, listener, processId);
                    DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(response, BXConsts.BUSINESS_TYPE_FLOAT, adspotId);
                } catch (Exception ex) {
                    Logger.logInfo("syncFloatConfig error = " + ex.toString());
                    reportEvent(processId, "floatAd", BXConsts.EVENT_PARSE_CONFIG_ERROR, adspotId, "error = " + ex.toString() + " resp = " + response);
                    // sourcesResponse is null only when the parse itself threw, which is the one
                    // case where showFloatAd never reached the listener.
                    if (sourcesResponse == null && listener != null) {
                        listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_load) + " = " + ex.toString());
                    }
                }
            }

            @Override
            public void onFailure() {
                if (cacheEntry != null) {
                    final SourcesResponse sourcesResponse = new SourcesResponse(cacheEntry.content);
                    Logger.logValue("服务端请求失败，当前请求走的是缓存配置：" + cacheEntry.content);
                    showFloatAd(activity, container, adspotId, sourcesResponse, listener, processId);
                    reportEvent(processId, "floatAd", BXConsts.EVENT_CACHE_UPDATE_FAILED, adspotId, "cache config = " + cacheEntry.content);
                } else {
                    if (listener != null) {
                        // Unlike the button path, this failure message is read from the activity's
                        // resources.
                        listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_network));
                    }
                    reportEvent(processId, "floatAd", BXConsts.EVENT_FAILED_NO_CONFIG_CACHE, adspotId);
                }
            }
        });
    }

    /**
     * Mirrors showButtonAd but with a BDAdvanceFloatIconAd built from the first source's sourceId;
     * the same guards, error codes and per-event reports apply.
     */
    final void showFloatAd(final Activity activity, final ViewGroup container, final String adspotId, final SourcesResponse sourcesResponse, final BXButtonListener listener, final String processId) {
        try {
            if (sourcesResponse.errno != 0) {
                listener.onAdFailed(-1, sourcesResponse.errmsg);
                ApiClient.reportLogDetail(processId, "floatAd", BXConsts.EVENT_SERVER_CONFIG_ERROR, adspotId, -1, "", sourcesResponse.biTag, sourcesResponse.pullTime, 0, "errno = " + sourcesResponse.errno + " errmsg = " + sourcesResponse.errmsg);
                return;
            }

            if (sourcesResponse == null || sourcesResponse.sources == null || sourcesResponse.sources.size() <= 0 || !SdkInitializer.getInstance().isBxmInitialized()) {
                ApiClient.reportLog(processId, "floatAd", BXConsts.EVENT_LOAD_FAIL, adspotId, -1, "", sourcesResponse.biTag, sourcesResponse.pullTime);
                if (listener != null) {
                    listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_load));
                }
                return;
            }
            ApiClient.reportLog(processId, "floatAd", BXConsts.EVENT_START_REQUEST, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);

            String sourceId = sourcesResponse.sources.get(0).sourceId;
            // The float icon is attached to the caller's container; later sources in the list are
            // ignored.
            BDAdvanceFloatIconAd bdAdvanceFloatIconAd = new BDAdvanceFloatIconAd(activity, container, sourceId);

            bdAdvanceFloatIconAd.setBdAdvanceFloatIconListener(new BDAdvanceFloatIconListener() {
                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    ApiClient.reportLog(processId, "floatAd", BXConsts.EVENT_SHOW_SUCCESS, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                }

                @Override
                public void onAdFailed() {
                    if (listener != null) {
                        listener.onAdFailed(0, activity.getResources().getString(R.string.bx_error_load));
                    }
                    ApiClient.reportLog(processId, "floatAd", BXConsts.EVENT_LOAD_FAIL, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    ApiClient.reportLog(processId, "floatAd", BXConsts.EVENT_CLICKED, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                }
            });
            bdAdvanceFloatIconAd.loadAd();

        } catch (Exception e) {
            // Any exception while building or starting the float icon reaches the listener as code
            // -1 with the exception text appended.
            if (listener != null) {
                listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_load) + " = " + e.toString());
            }
            Logger.logObject(e);
            ApiClient.reportLogDetail(processId, "floatAd", BXConsts.EVENT_EXCEPTION, adspotId, -1, "", sourcesResponse.biTag, sourcesResponse.pullTime, 0, "exception = " + e.toString());

        }

    }

    /**
     * Public feed entry point. It checks its arguments, prunes and counts frequency records for
     * the slot, creates a processId and a private container, then picks a config: a fresh fetch
     * when debug mode is on or nothing is cached, a fetch with cache fallback when the cached
     * entry is expired, and otherwise the cached config shown at once while a background fetch
     * refreshes it for the next call.
     */
    public final void loadAdvanceFeed(final Activity activity, final List<View> views, final String adspotId, final BXAdvanceFeedListener listener) {
        try {
            // Argument errors only log and return; the listener is not called, so a caller passing
            // a null activity or views hears nothing back.
            if (activity == null) {
                Logger.logInfo("startAdvanceFeedAD:activity should not be empty");
                Logger.logValue("startAdvanceFeedAD方法参数错误：activity不能为空");
                return;
            }
            if (views == null) {
                Logger.logInfo("startAdvanceFeedAD:views should not be empty");
                Logger.logValue("startAdvanceFeedAD方法参数错误：views不能为空");
                return;
            }
            if (listener == null) {
                Logger.logInfo("startAdvanceFeedAD:bxAdvanceFeedListener should not be null");
                return;
            }


            // Old frequency records are purged first so the three counts read next leave out
            // whatever purgeOld removes.
            DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();
            // Per-key counts for this slot are sent to the server with the fetch; the day and hour
            // totals below are sent too and also drive the cache expiry check.
            final HashMap<String, Integer> frequencyHashMap = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(adspotId);
            // Counts records for this slot between the start and end of the current day; the next
            // line does the same for the current hour. Example: three records today, one of them
            // in this hour, give todayFrequency 3 and hourFrequency 1.
            final int todayFrequency = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfDay(), DayRange.endOfDay(), adspotId);
            final int hourFrequency = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfHour(), DayRange.endOfHour(), adspotId);


            // One token per load call; every report from the fetch, the show and the ad callbacks
            // carries it, so the events of one request can be grouped.
            final String processId = TokenUtils.generateToken();
            reportEvent(processId, "feedAd", BXConsts.EVENT_PREPARE_REQUEST, adspotId);

            // The container is created here from the application context and is not attached to
            // any view tree by this method; it is handed to the feed ad and to
            // registerViewForInteraction.
            final ViewGroup container = new LinearLayout(activity.getApplicationContext());

            // Reads the cached feed config for this slot; null means no response has been saved
            // for it yet.
            final ConfigEntry cacheEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(BXConsts.BUSINESS_TYPE_FEED, adspotId);
            if (SdkState.isDebugMode() || cacheEntry == null) {
                requestFeedAd(activity, adspotId, container, views, listener, cacheEntry, processId, frequencyHashMap, todayFrequency, hourFrequency);
            } else {
                // Expiry is decided with the current day and hour counts, so a cached entry can
                // expire because of how often the slot was used, not only by age.
                if (cacheEntry.isExpired(todayFrequency, hourFrequency)) {
                    reportEvent(processId, "feedAd", BXConsts.EVENT_CONFIG_CACHE_EXPIRED, adspotId);
                    requestFeedAd(activity, adspotId, container, views, listener, cacheEntry, processId, frequencyHashMap, todayFrequency, hourFrequency);
                } else {
                    // refresh the cached config in the background while the cached one is used now
                    ApiClient.fetchAdConfig(adspotId, processId, "feedAd", frequencyHashMap, todayFrequency, hourFrequency, new ApiClient.AdCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // This save only affects the next request; the current one has
                                // already committed to the cached config, and save errors and
                                // fetch failures are both ignored.
                                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(response, BXConsts.BUSINESS_TYPE_FEED, adspotId);
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    // The cached content is parsed and shown right away, so the listener's result
                    // comes from the old config even if the background fetch returns a different
                    // one.
                    final SourcesResponse sourcesResponse = new SourcesResponse(cacheEntry.content);
                    Logger.logValue("当前请求走的是缓存配置：" + cacheEntry.content);
                    reportEvent(processId, "feedAd", BXConsts.EVENT_CACHE_CONTENT, adspotId, "config = " + cacheEntry.content);
                    showFeedAd(activity, container, views, adspotId, sourcesResponse, listener, processId);
                }
            }
        } catch (Exception e) {
            // Exceptions in this method are only logged; the listener is not told about them.
            Logger.logObject(e);
        }
    }

    /**
     * Fetches the feed config, shows it, then saves it under BUSINESS_TYPE_FEED. On network
     * failure it shows cacheEntry when present, otherwise it reports that no cached config exists
     * and gives the listener a network error.
     */
    private void requestFeedAd(final Activity activity, final String adspotId, final ViewGroup container, final List<View> views, final BXAdvanceFeedListener listener, final ConfigEntry cacheEntry, final String processId, final HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        ApiClient.fetchAdConfig(adspotId, processId, "feedAd", frequencyHashMap, todayFrequency, hourFrequency, new ApiClient.AdCallback() {
            @Override
            public void onSuccess(String response) {
                SourcesResponse sourcesResponse = null;
                try {
                    sourcesResponse = new SourcesResponse(response);
                    // The view is set up before the save, so a save failure lands in the catch
                    // below with sourcesResponse set and only adds a report.
                    showFeedAd(activity, container, views, adspotId, sourcesResponse, listener, processId);
                    DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(response, BXConsts.BUSINESS_TYPE_FEED, adspotId);
                } catch (Exception ex) {
                    Logger.logInfo("syncAdvanceFeedConfig error = " + ex.toString());
                    reportEvent(processId, "feedAd", BXConsts.EVENT_PARSE_CONFIG_ERROR, adspotId, "error = " + ex.toString() + " resp = " + response);
                    if (sourcesResponse == null && listener != null) {
                        listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_load) + " = " + ex.toString());
                    }
                }
            }

            @Override
            public void onFailure() {
                // Reached both when no cache existed and when the cache had expired; only the
                // expired case has an entry to fall back on.
                if (cacheEntry != null) {
                    final SourcesResponse sourcesResponse = new SourcesResponse(cacheEntry.content);
                    Logger.logValue("服务端请求失败，当前请求走的是缓存配置：" + cacheEntry.content);
                    showFeedAd(activity, container, views, adspotId, sourcesResponse, listener, processId);
                    reportEvent(processId, "feedAd", BXConsts.EVENT_CACHE_UPDATE_FAILED, adspotId, "cache config = " + cacheEntry.content);
                } else {
                    if (listener != null) {
                        listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_network));
                    }
                    reportEvent(processId, "feedAd", BXConsts.EVENT_FAILED_NO_CONFIG_CACHE, adspotId);
                }
            }
        });
    }

    /**
     * Shows a feed ad for the first source only. After the errno and empty-list guards, a
     * BDAdvanceFeedAd is built in the private container, and when items arrive the first item is
     * bound to the caller's views. The caller's onLoadAd comes after that binding; show and click
     * events come through the interaction listener.
     */
    private void showFeedAd(final Activity activity, final ViewGroup container, final List<View> views, final String adspotId, final SourcesResponse sourcesResponse, final BXAdvanceFeedListener listener, final String processId) {
        try {
            // A server error is passed through as code -1 with the server's message, not the
            // server's errno.
            if (sourcesResponse.errno != 0) {
                listener.onAdFailed(-1, sourcesResponse.errmsg);
                ApiClient.reportLogDetail(processId, "feedAd", BXConsts.EVENT_SERVER_CONFIG_ERROR, adspotId, -1, "", sourcesResponse.biTag, sourcesResponse.pullTime, 0, "errno = " + sourcesResponse.errno + " errmsg = " + sourcesResponse.errmsg);
                return;
            }

            if (sourcesResponse == null || sourcesResponse.sources == null || sourcesResponse.sources.size() <= 0 || !SdkInitializer.getInstance().isBxmInitialized()) {
                ApiClient.reportLog(processId, "feedAd", BXConsts.EVENT_LOAD_FAIL, adspotId, -1, "", sourcesResponse.biTag, sourcesResponse.pullTime);
                if (listener != null) {
                    listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_load));
                }
                return;
            }
            ApiClient.reportLog(processId, "feedAd", BXConsts.EVENT_START_REQUEST, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);

            // Kept as a local so the item created below can carry the source id.
            String sourceId = sourcesResponse.sources.get(0).sourceId;

            BDAdvanceFeedAd bdAdvanceFeedAd = new BDAdvanceFeedAd(activity, container, sourceId);
            // The ad listener is installed only for a non-null listener; loadAdvanceFeed already
            // returns early for a null listener, so this is the usual path.
            if (listener != null) {
                bdAdvanceFeedAd.setBdAdvanceFeedListener(new BDAdvanceFeedListener() {
                    @Override
                    public void onLoadAd(List<BDAdvanceFeedItem> list) {
                        // A delivered list is reported as a load success and as a show success
                        // right away, before any view is displayed.
                        ApiClient.reportLog(processId, "feedAd", BXConsts.EVENT_LOAD_SUCCESS, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);

                        ApiClient.reportLog(processId, "feedAd", BXConsts.EVENT_SHOW_SUCCESS, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                        // A null or empty list is treated as a failed load and given to the
                        // listener as a network error with code -1.
                        if (list != null && !list.isEmpty()) {
                            // Only the first item is used; any further items in the list are
                            // ignored.
                            BDAdvanceFeedItem bdAdvanceFeedItem = list.get(0);
                            BXAdvanceFeedItem bxAdvanceFeedItem = new BXAdvanceFeedItem(bdAdvanceFeedItem);
                            // The wrapped item gets the source id, not the slot id passed to this
                            // method, plus the load's processId.
                            bxAdvanceFeedItem.setAdspotId(sourceId);
                            bxAdvanceFeedItem.setProcessId(processId);
                            // Binds the caller's views to the first item inside the private
                            // container; impressions and clicks on those views come back through
                            // this listener.
                            bdAdvanceFeedItem.registerViewForInteraction(container, views, new BDAdvanceFeedListener.AdInteractionListener() {
                                @Override
                                public void onAdShow(BxmFeedAd ad) {
                                    ApiClient.reportLog(processId, "feedAd", BXConsts.EVENT_SHOW_SUCCESS, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                                    if (listener != null) {
                                        listener.onAdShow();
                                    }
                                }

                                @Override
                                public void onAdClicked(View view, BxmFeedAd ad) {
                                    ApiClient.reportLog(processId, "feedAd", BXConsts.EVENT_CLICKED, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                                    if (listener != null) {
                                        listener.onAdClicked(view);
                                    }
                                }
                            });

                            // onLoadAd fires only after the views are registered, so by the time
                            // the caller hears of the load its views already respond to clicks.
                            if (listener != null) {
                                listener.onLoadAd();
                            }
                        } else {
                            ApiClient.reportLog(processId, "feedAd", BXConsts.EVENT_LOAD_FAIL, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);
                            if (listener != null) {
                                listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_network));
                            }
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        // A failure reported by the feed ad object reaches the listener with code
                        // 0, unlike the -1 codes produced by this method's own checks.
                        ApiClient.reportLog(processId, "feedAd", BXConsts.EVENT_LOAD_FAIL, adspotId, sourcesResponse.sources.get(0).adType, sourcesResponse.sources.get(0).key, sourcesResponse.biTag, sourcesResponse.pullTime);

                        if (listener != null) {
                            listener.onAdFailed(0, activity.getResources().getString(R.string.bx_error_load));
                        }
                    }
                });
            }
            // Starts the asynchronous load; all outcomes arrive through the listener above.
            bdAdvanceFeedAd.loadAD();

        } catch (Exception e) {
            // Exceptions thrown before or while starting the load give the listener code -1 with
            // the exception text.
            if (listener != null) {
                listener.onAdFailed(-1, activity.getResources().getString(R.string.bx_error_load) + " = " + e.toString());
            }
            Logger.logObject(e);
            ApiClient.reportLogDetail(processId, "feedAd", BXConsts.EVENT_EXCEPTION, adspotId, -1, "", sourcesResponse.biTag, sourcesResponse.pullTime, 0, "exception = " + e.toString());

        }
    }

    /**
     * Builds an interceptor for each source whose realAdType is 1 to 4, sums their native weights
     * into sourcesResponse, reports the chain's contents and starts ChainLoader at index 0. When
     * adTimeOut is at least 500 ms a CountDownTimer marks the shared AdRequest as cancelled and
     * tells the listener of a timeout. An empty chain or an exception ends the request with
     * loadError.
     */
    final void showNativeAd(final Activity activity, final String adspotId,
                            final BXConfig config,
                            final SourcesResponse sourcesResponse, final BXNativeAdListener listener, final AdRequest adRequest, final String processId) {
        try {
            // The server's errno is passed to loadError unchanged, unlike the button, float and
            // feed paths, which pass -1.
            if (sourcesResponse.errno != 0) {
                listener.loadError(sourcesResponse.errno, sourcesResponse.errmsg);
                reportEvent(processId, "nativeAd", BXConsts.EVENT_SERVER_CONFIG_ERROR, adspotId, "errno = " + sourcesResponse.errno + " errmsg = " + sourcesResponse.errmsg);
                return;
            }

            // The list keeps the order of sourcesResponse.sources, and the chain is started at
            // index 0 of it.
            List<AdInterceptor> nativeInterceptors = new ArrayList<>();
            int totalWeight = 0;
            // realAdType selects the interceptor class; any value outside 1 to 4 adds nothing.
            // Example: sources with realAdType 1, 7 and 2 give two interceptors, CsjLibraryApi
            // then GdtAdapter.
            for (AdSource adSource : sourcesResponse.sources) {
                switch (adSource.realAdType) {
                    case 1:
                        CsjLibraryApi csjNativeInterceptor = new CsjLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        nativeInterceptors.add(csjNativeInterceptor);
                        totalWeight += csjNativeInterceptor.getWeight("nativeAd");
                        break;
                    case 2:
                        GdtAdapter gdtLibraryInterceptor = new GdtAdapter(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        nativeInterceptors.add(gdtLibraryInterceptor);
                        totalWeight += gdtLibraryInterceptor.getWeight("nativeAd");
                        break;
                    case 3:
                        BaiduLibraryApi baiduLibraryApi = new BaiduLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        nativeInterceptors.add(baiduLibraryApi);
                        totalWeight += baiduLibraryApi.getWeight("nativeAd");
                        break;
                    case 4:
                        InMobiLoader inMobiLoader = new InMobiLoader(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        nativeInterceptors.add(inMobiLoader);
                        totalWeight += inMobiLoader.getWeight("nativeAd");
                        break;
                }
            }
            // The sum of each interceptor's contribution, set after all interceptors are built and
            // before the chain starts. Each one holds this same sourcesResponse, so the value is
            // in place before any of them loads. Example: three sources contributing 1, 0 and 1
            // give totalWeight 2.
            sourcesResponse.totalWeight = totalWeight;

            // Each interceptor's toString is appended with no separator, and the whole text goes
            // into one report before the chain starts.
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("interceptor content = ");
            for (AdInterceptor interceptor : nativeInterceptors) {
                stringBuilder.append(interceptor.toString());
            }
            reportEvent(processId, "nativeAd", BXConsts.EVENT_INTERCEPTOR_CONTENT, adspotId, stringBuilder.toString());

            // Empty when the source list was empty or no source had a realAdType from 1 to 4; the
            // listener then receives loadError with code -1.
            if (nativeInterceptors.size() == 0) {
                reportEvent(processId, "nativeAd", BXConsts.EVENT_LOAD_FAIL, adspotId);
                listener.loadError(-1, "加载失败,处理链为空");
                return;
            }
            final CountDownTimer countDownTimer;
            // Timeouts below 500 ms start no timer at all, so the request then has no overall time
            // limit from this method. Example: adTimeOut 3000 fires onFinish after about three
            // seconds, with onTick every 100 ms doing nothing.
            if (config.adTimeOut >= 500L) {
                // Nothing else holds this timer, so it always runs to onFinish, which reports that
                // the timer finished whatever the outcome; adRequest.cancelled decides whether it
                // also counts as a timeout.
                countDownTimer = new CountDownTimer(config.adTimeOut, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // If the request was already cancelled, for example by the exception
                        // handler below, the timer fires no timeout and only reports that it
                        // finished.
                        if (!adRequest.cancelled) {
                            Logger.logTimerEnd(-1);
                            // The flag is set before the listener is told, and the same AdRequest
                            // object is handed to the chain, so the chain can see that the request
                            // has timed out.
                            adRequest.cancelled = true;
                            reportEvent(processId, "nativeAd", BXConsts.EVENT_TIME_OUT, adspotId, "timeout = " + config.adTimeOut);
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                        reportEvent(processId, "nativeAd", BXConsts.EVENT_TIMER_FINISHED, adspotId);
                    }
                };
                Logger.logTimerStart(config.adTimeOut, -1);
                reportEvent(processId, "nativeAd", BXConsts.EVENT_TIMER_START, adspotId);
                countDownTimer.start();
            }
            // Started after the timer so the timeout clock covers the whole chain.
            final ChainLoader chain = new ChainLoader(0, nativeInterceptors);
            chain.loadNativeAd(listener, adRequest);
        } catch (Exception e) {
            // Marking the request cancelled here stops a timer that is already running from
            // reporting a timeout for a request that has failed.
            adRequest.cancelled = true;
            if (listener != null) {
                listener.loadError(-1, "loadNativeAD error = " + e.toString());
            }
            reportEvent(processId, "nativeAd", BXConsts.EVENT_EXCEPTION, adspotId, "error = " + e.toString());
            Logger.logObject(e);
        }

    }

    /**
     * Native counterpart of the other load methods: fetches with the frequency counts, shows
     * through showNativeAd and saves the response under BUSINESS_TYPE_NATIVE, falling back to
     * cacheEntry when the fetch fails.
     */
    final void loadNativeAd(final Activity activity, final String adspotId,
                            final BXConfig config,
                            final BXNativeAdListener listener, final AdRequest adRequest, final ConfigEntry cacheEntry, final String processId, final HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        ApiClient.fetchAdConfig(adspotId, processId, "nativeAd", frequencyHashMap, todayFrequency, hourFrequency, new ApiClient.AdCallback() {
            @Override
            public void onSuccess(String response) {
                SourcesResponse sourcesResponse = null;
                try {
                    sourcesResponse = new SourcesResponse(response);
                    // Shown before saving under slot 3. A parse failure in this callback reports
                    // 1111 and is a load error for the listener.
                    showNativeAd(activity, adspotId, config, sourcesResponse, listener, adRequest, processId);
                    DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(response, BXConsts.BUSINESS_TYPE_NATIVE, adspotId);
                } catch (Exception ex) {
                    Logger.logInfo("syncNativeConfig error = " + ex.toString());
                    reportEvent(processId, "nativeAd", BXConsts.EVENT_PARSE_CONFIG_ERROR, adspotId, "error = " + ex.toString());
                    if (sourcesResponse == null && listener != null) {
                        listener.loadError(-1, "syncNativeConfig error = " + ex.toString());
                    }
                }
            }

            @Override
            public void onFailure() {
                // The cached config goes through the same showNativeAd path, including the timer,
                // with the AdRequest passed in by the caller.
                if (cacheEntry != null) {
                    final SourcesResponse sourcesResponse = new SourcesResponse(cacheEntry.content);
                    Logger.logValue("服务端请求失败，当前请求走的是缓存配置：" + cacheEntry.content);
                    showNativeAd(activity, adspotId, config, sourcesResponse, listener, adRequest, processId);
                    reportEvent(processId, "nativeAd", BXConsts.EVENT_CACHE_UPDATE_FAILED, adspotId, "cache config = " + cacheEntry.content);
                } else {
                    if (listener != null) {
                        // With no cache to fall back on, the request ends with code -1 and a fixed
                        // message.
                        listener.loadError(-1, "syncNativeConfig failed");
                    }
                    reportEvent(processId, "nativeAd", BXConsts.EVENT_FAILED_NO_CONFIG_CACHE, adspotId);
                }
            }
        });
    }

    /**
     * Banner version of the interceptor chain: same source-to-interceptor mapping and weight sum,
     * with getWeight asked for bannerAd. The chain draws into the caller's container, and a
     * timeout empties that container before the listener is told.
     */
    final void showBannerAd(final Activity activity, final ViewGroup container, final BXConfig config,
                            final SourcesResponse sourcesResponse, final String adspotId,
                            final BXBannerListener listener, final AdRequest adRequest, final String processId) {
        try {

            // Server errors pass the server's errno to loadError and stop before any interceptor
            // is created.
            if (sourcesResponse.errno != 0) {
                listener.loadError(sourcesResponse.errno, sourcesResponse.errmsg);
                reportEvent(processId, "bannerAd", BXConsts.EVENT_SERVER_CONFIG_ERROR, adspotId, "errno = " + sourcesResponse.errno + " errmsg = " + sourcesResponse.errmsg);
                return;
            }
            List<AdInterceptor> bannerInterceptors = new ArrayList<>();
            int totalWeight = 0;
            for (AdSource adSource : sourcesResponse.sources) {
                switch (adSource.realAdType) {
                    case 1:
                        CsjLibraryApi csjBannerInterceptor = new CsjLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        bannerInterceptors.add(csjBannerInterceptor);
                        totalWeight += csjBannerInterceptor.getWeight("bannerAd");
                        break;
                    case 2:
                        GdtAdapter gdtBannerInterceptor = new GdtAdapter(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        bannerInterceptors.add(gdtBannerInterceptor);
                        totalWeight += gdtBannerInterceptor.getWeight("bannerAd");

                        break;
                    case 3:
                        BaiduLibraryApi baiduBannerInterceptor = new BaiduLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        bannerInterceptors.add(baiduBannerInterceptor);
                        totalWeight += baiduBannerInterceptor.getWeight("bannerAd");

                        break;
                    case 4:
                        InMobiLoader inMobiLoader = new InMobiLoader(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        bannerInterceptors.add(inMobiLoader);
                        totalWeight += inMobiLoader.getWeight("bannerAd");
                        break;

                }
            }
            // Stored on the shared SourcesResponse that every interceptor was given, before the
            // chain starts.
            sourcesResponse.totalWeight = totalWeight;

            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("interceptor content = ");

            for (AdInterceptor interceptor : bannerInterceptors) {
                stringBuilder.append(interceptor.toString());
            }
            reportEvent(processId, "bannerAd", BXConsts.EVENT_INTERCEPTOR_CONTENT, adspotId, stringBuilder.toString());

            // An empty chain ends the request; no timer is started for it.
            if (bannerInterceptors.size() == 0) {
                reportEvent(processId, "bannerAd", BXConsts.EVENT_LOAD_FAIL, adspotId);
                listener.loadError(-1, "加载失败,处理链为空");
                return;
            }

            final CountDownTimer countDownTimer;
            // Same 500 ms floor as the other formats; shorter values leave the banner without a
            // timeout.
            if (config.adTimeOut >= 500L) {
                countDownTimer = new CountDownTimer(config.adTimeOut, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The finished event is reported before the timeout check here, so it
                        // precedes any timeout report for the banner.
                        reportEvent(processId, "bannerAd", BXConsts.EVENT_TIMER_FINISHED, adspotId);
                        if (!adRequest.cancelled) {
                            Logger.logTimerEnd(-1);
                            adRequest.cancelled = true;
                            // Removing the container's views on timeout clears anything the chain
                            // drew there before the listener hears of the timeout.
                            container.removeAllViews();
                            reportEvent(processId, "bannerAd", BXConsts.EVENT_TIME_OUT, adspotId, "timeout = " + config.adTimeOut);
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                };
                Logger.logTimerStart(config.adTimeOut, -1);
                countDownTimer.start();
                reportEvent(processId, "bannerAd", BXConsts.EVENT_TIMER_START, adspotId);
            }


            // The banner chain is given the container so an interceptor can draw its ad into it.
            final ChainLoader chain = new ChainLoader(0, bannerInterceptors);
            chain.loadBannerAd(container, listener, adRequest);
        } catch (Exception e) {
            // Cancelling here keeps a running timer from reporting a timeout for a request that
            // has already failed.
            adRequest.cancelled = true;
            if (listener != null) {
                listener.loadError(-1, "load error = " + e.toString());
            }
            reportEvent(processId, "bannerAd", BXConsts.EVENT_EXCEPTION, adspotId, "error = " + e.toString());
        }
    }

    /**
     * Banner load: fetch, then showBannerAd with the caller's container, then save; a failed fetch
     * falls back to cacheEntry, otherwise loadError with code -1.
     */
    final void loadBannerAd(final Activity activity,
                            final ViewGroup container, final String adspotId, final BXConfig config,
                            final BXBannerListener listener, final AdRequest adRequest, final ConfigEntry cacheEntry,
                            final String processId, final HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        ApiClient.fetchAdConfig(adspotId, processId, "bannerAd", frequencyHashMap, todayFrequency, hourFrequency, new ApiClient.AdCallback() {
            @Override
            public void onSuccess(String response) {
                SourcesResponse sourcesResponse = null;
                try {
                    sourcesResponse = new SourcesResponse(response);
                    // Shown before saving, as for native ads, so a save failure only adds a 1111
                    // report. Slot 5 holds the banner config.
                    showBannerAd(activity, container, config, sourcesResponse, adspotId, listener, adRequest, processId);
                    DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(response, BXConsts.BUSINESS_TYPE_BANNER, adspotId);
                } catch (Exception ex) {
                    Logger.logInfo("syncBannerConfig error = " + ex.toString());
                    reportEvent(processId, "bannerAd", BXConsts.EVENT_PARSE_CONFIG_ERROR, adspotId, "error = " + ex.toString());
                    if (sourcesResponse == null && listener != null) {
                        listener.loadError(-1, "syncBannerConfig error = " + ex.toString());
                    }
                }
            }

            @Override
            public void onFailure() {
                if (cacheEntry != null) {
                    final SourcesResponse sourcesResponse = new SourcesResponse(cacheEntry.content);
                    Logger.logValue("服务端请求失败，当前请求走的是缓存配置：" + cacheEntry.content);
                    // The cached config is drawn into the same container the caller passed for the
                    // fresh load.
                    showBannerAd(activity, container, config, sourcesResponse, adspotId, listener, adRequest, processId);
                    reportEvent(processId, "bannerAd", BXConsts.EVENT_CACHE_UPDATE_FAILED, adspotId, "cache config = " + cacheEntry.content);
                } else {
                    if (listener != null) {
                        listener.loadError(-1, "syncBannerConfig failed");
                    }
                    reportEvent(processId, "bannerAd", BXConsts.EVENT_FAILED_NO_CONFIG_CACHE, adspotId);
                }
            }
        });
    }

    /**
     * Interstitial version of the interceptor chain, with weights asked for interstitialAd and a
     * global timer that marks the request cancelled. No container is involved, so the timeout
     * clears no views.
     */
    final void showInterstitialAd(final Activity activity, final BXConfig config, final SourcesResponse sourcesResponse, final String adspotId, final BXInterstitialListener listener, final AdRequest adRequest, final String processId) {
        try {
            if (sourcesResponse.errno != 0) {
                listener.loadError(sourcesResponse.errno, sourcesResponse.errmsg);
                reportEvent(processId, "interstitialAd", BXConsts.EVENT_SERVER_CONFIG_ERROR, adspotId, "errno = " + sourcesResponse.errno + " errmsg = " + sourcesResponse.errmsg);
                return;
            }
            List<AdInterceptor> interstitialInterceptors = new ArrayList<>();
            int totalWeight = 0;
            for (AdSource adSource : sourcesResponse.sources) {
                switch (adSource.realAdType) {
                    case 1:
                        CsjLibraryApi csjInterstitialInterceptor = new CsjLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        interstitialInterceptors.add(csjInterstitialInterceptor);
                        totalWeight += csjInterstitialInterceptor.getWeight("interstitialAd");
                        break;
                    case 2:
                        GdtAdapter gdtInterstitialInterceptor = new GdtAdapter(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        interstitialInterceptors.add(gdtInterstitialInterceptor);
                        totalWeight += gdtInterstitialInterceptor.getWeight("interstitialAd");
                        break;
                    case 3:
                        // The BaiduLibraryApi interceptor is the only one given an extra ad type
                        // argument here, in this interstitial path.
                        BaiduLibraryApi baiduInterstitialInterceptor = new BaiduLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse, "interstitialAd");
                        interstitialInterceptors.add(baiduInterstitialInterceptor);
                        totalWeight += baiduInterstitialInterceptor.getWeight("interstitialAd");
                        break;
                    case 4:
                        InMobiLoader inMobiLoader = new InMobiLoader(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        interstitialInterceptors.add(inMobiLoader);
                        totalWeight += inMobiLoader.getWeight("interstitialAd");
                        break;
                }
            }
            // Set on the shared response before the chain starts; every interceptor built above
            // holds this same object.
            sourcesResponse.totalWeight = totalWeight;
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("interceptor content = ");

            for (AdInterceptor interceptor : interstitialInterceptors) {
                stringBuilder.append(interceptor.toString());
            }

            reportEvent(processId, "interstitialAd", BXConsts.EVENT_INTERCEPTOR_CONTENT, adspotId, stringBuilder.toString());

            if (interstitialInterceptors.size() == 0) {
                reportEvent(processId, "interstitialAd", BXConsts.EVENT_LOAD_FAIL, adspotId);
                listener.loadError(-1, "加载失败,处理链为空");
                return;
            }
            final CountDownTimer countDownTimer;
            if (config.adTimeOut >= 500L) {
                // The timer length is logged only when a timer is actually created.
                Logger.logInfo("全局定时器时间：" + config.adTimeOut);
                countDownTimer = new CountDownTimer(config.adTimeOut, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        reportEvent(processId, "interstitialAd", BXConsts.EVENT_TIMER_FINISHED, adspotId);
                        // Same cancelled check as the other formats: a request already cancelled
                        // gets only the finished report.
                        if (!adRequest.cancelled) {
                            Logger.logTimerEnd(-1);
                            adRequest.cancelled = true;
                            reportEvent(processId, "interstitialAd", BXConsts.EVENT_TIME_OUT, adspotId, "timeout = " + config.adTimeOut);
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                };
                Logger.logTimerStart(config.adTimeOut, -1);
                countDownTimer.start();
                reportEvent(processId, "interstitialAd", BXConsts.EVENT_TIMER_START, adspotId);
            }


            // Started after the timer so the timeout covers the whole interstitial chain.
            final ChainLoader chain = new ChainLoader(0, interstitialInterceptors);
            chain.loadInterstitialAd(listener, adRequest);
        } catch (Exception e) {
            // Cancelling stops the running timer from adding a timeout after this failure.
            adRequest.cancelled = true;
            if (listener != null) {
                listener.loadError(-1, "loadInterstitial error = " + e.toString());
            }
            reportEvent(processId, "interstitialAd", BXConsts.EVENT_EXCEPTION, adspotId, "error = " + e.toString());
            Logger.logObject(e);
        }
    }

    /**
     * Interstitial load: fetch, show, save under BUSINESS_TYPE_INTERSTITIAL, or fall back to
     * cacheEntry when the fetch fails.
     */
    final void loadInterstitialAd(final Activity activity, final String adspotId, final BXConfig config,
                                  final BXInterstitialListener listener, final AdRequest adRequest, final ConfigEntry cacheEntry, final String processId, final HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        ApiClient.fetchAdConfig(adspotId, processId, "interstitialAd", frequencyHashMap, todayFrequency, hourFrequency, new ApiClient.AdCallback() {
            @Override
            public void onSuccess(String response) {
                SourcesResponse sourcesResponse = null;
                try {
                    sourcesResponse = new SourcesResponse(response);
                    showInterstitialAd(activity, config, sourcesResponse, adspotId, listener, adRequest, processId);
                    DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(response, BXConsts.BUSINESS_TYPE_INTERSTITIAL, adspotId);
                } catch (Exception ex) {
                    Logger.logInfo("syncInterstitialConfig error = " + ex.toString());
                    // Parse and save errors here are reported as EVENT_EXCEPTION with the raw
                    // response attached.
                    reportEvent(processId, "interstitialAd", BXConsts.EVENT_EXCEPTION, adspotId, "error = " + ex.toString() + " resp = " + response);
                    if (sourcesResponse == null && listener != null) {
                        listener.loadError(-1, "syncInterstitialConfig error = " + ex.toString());
                    }
                }
            }

            @Override
            public void onFailure() {
                if (cacheEntry != null) {
                    final SourcesResponse sourcesResponse = new SourcesResponse(cacheEntry.content);
                    Logger.logValue("服务端请求失败，当前请求走的是缓存配置：" + cacheEntry.content);
                    showInterstitialAd(activity, config, sourcesResponse, adspotId, listener, adRequest, processId);
                    reportEvent(processId, "interstitialAd", BXConsts.EVENT_CACHE_UPDATE_FAILED, adspotId, "cache config = " + cacheEntry.content);
                } else {
                    if (listener != null) {
                        listener.loadError(-1, "syncInterstitialConfig failed");
                    }
                    reportEvent(processId, "interstitialAd", BXConsts.EVENT_FAILED_NO_CONFIG_CACHE, adspotId);
                }

            }
        });
    }

    /**
     * Reward video version of the interceptor chain, with weights asked for rewardVideoAd; the
     * timeout, empty-chain and exception handling match showInterstitialAd.
     */
    final void showRewardVideoAd(final Activity activity,
                                 final BXConfig config,
                                 final SourcesResponse sourcesResponse, final String adspotId,
                                 final BXRewardVideoAdListener listener, final AdRequest adRequest, final String processId) {
        try {
            // A server error stops the request with the server's errno and message before any
            // interceptor is created.
            if (sourcesResponse.errno != 0) {
                listener.loadError(sourcesResponse.errno, sourcesResponse.errmsg);
                reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_SERVER_CONFIG_ERROR, adspotId, "errno = " + sourcesResponse.errno + " errmsg = " + sourcesResponse.errmsg);
                return;
            }
            List<AdInterceptor> rewardVideoInterceptors = new ArrayList<>();
            int totalWeight = 0;
            for (AdSource adSource : sourcesResponse.sources) {
                switch (adSource.realAdType) {
                    case 1:
                        CsjLibraryApi csjRewardVideoInterceptor = new CsjLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        rewardVideoInterceptors.add(csjRewardVideoInterceptor);
                        totalWeight += csjRewardVideoInterceptor.getWeight("rewardVideoAd");
                        break;
                    case 2:
                        GdtAdapter gdtRewardVideoInterceptor = new GdtAdapter(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        rewardVideoInterceptors.add(gdtRewardVideoInterceptor);
                        totalWeight += gdtRewardVideoInterceptor.getWeight("rewardVideoAd");
                        break;
                    case 3:
                        BaiduLibraryApi baiduRewardVideoInterceptor = new BaiduLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        rewardVideoInterceptors.add(baiduRewardVideoInterceptor);
                        totalWeight += baiduRewardVideoInterceptor.getWeight("rewardVideoAd");
                        break;
                    case 4:
                        InMobiLoader inMobiLoader = new InMobiLoader(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        rewardVideoInterceptors.add(inMobiLoader);
                        totalWeight += inMobiLoader.getWeight("rewardVideoAd");
                        break;
                }
            }
            // Stored on the shared response so each interceptor built above sees the same total
            // before loading.
            sourcesResponse.totalWeight = totalWeight;

            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("interceptor content = ");
            for (AdInterceptor interceptor : rewardVideoInterceptors) {
                stringBuilder.append(interceptor.toString());
            }
            reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_INTERCEPTOR_CONTENT, adspotId, stringBuilder.toString());

            if (rewardVideoInterceptors.size() == 0) {
                reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_LOAD_FAIL, adspotId);
                listener.loadError(-1, "加载失败,处理链为空");
                return;
            }
            final CountDownTimer countDownTimer;
            if (config.adTimeOut >= 500L) {
                countDownTimer = new CountDownTimer(config.adTimeOut, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_TIMER_FINISHED, adspotId);
                        if (!adRequest.cancelled) {
                            Logger.logTimerEnd(-1);
                            adRequest.cancelled = true;
                            reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_TIME_OUT, adspotId, "timeout = " + config.adTimeOut);
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                };
                Logger.logTimerStart(config.adTimeOut, -1);
                countDownTimer.start();
                reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_TIMER_START, adspotId);
            }

            // The chain is started last, after the timer, so the timeout covers every interceptor
            // it tries.
            final ChainLoader chain = new ChainLoader(0, rewardVideoInterceptors);
            chain.loadRewardVideoAd(listener, adRequest);
        } catch (Exception e) {
            adRequest.cancelled = true;
            if (listener != null) {
                listener.loadError(-1, "loadRewardVideo error = " + e.toString());
            }
            reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_EXCEPTION, adspotId, "error = " + e.toString());
            Logger.logObject(e);
        }
    }

    /**
     * Reward video load: fetch with frequency counts, show, then save under
     * BUSINESS_TYPE_REWARDVIDEO; a fetch failure uses cacheEntry when it exists.
     */
    final void loadRewardVideoAd(final Activity activity, final String adspotId, final BXConfig config,
                                 final BXRewardVideoAdListener listener, final AdRequest adRequest, final ConfigEntry cacheEntry, final String processId, final HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        ApiClient.fetchAdConfig(adspotId, processId, "rewardVideoAd", frequencyHashMap, todayFrequency, hourFrequency, new ApiClient.AdCallback() {
            @Override
            public void onSuccess(String response) {
                SourcesResponse sourcesResponse = null;
                try {
                    sourcesResponse = new SourcesResponse(response);
                    showRewardVideoAd(activity, config, sourcesResponse, adspotId, listener, adRequest, processId);
                    // Saved after the show call, so a save error only adds a report; the request
                    // is already running.
                    DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(response, BXConsts.BUSINESS_TYPE_REWARDVIDEO, adspotId);
                } catch (Exception ex) {
                    Logger.logInfo("syncRewardVideoConfig error = " + ex.toString());
                    reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_PARSE_CONFIG_ERROR, adspotId, "error = " + ex.toString());
                    if (sourcesResponse == null && listener != null) {
                        listener.loadError(-1, "syncRewardVideoConfig error = " + ex.toString());
                    }
                }
            }

            @Override
            public void onFailure() {
                if (cacheEntry != null) {
                    final SourcesResponse sourcesResponse = new SourcesResponse(cacheEntry.content);
                    Logger.logValue("服务端请求失败，当前请求走的是缓存配置：" + cacheEntry.content);
                    showRewardVideoAd(activity, config, sourcesResponse, adspotId, listener, adRequest, processId);
                    reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_CACHE_UPDATE_FAILED, adspotId, "cache config = " + cacheEntry.content);
                } else {
                    if (listener != null) {
                        listener.loadError(-1, "syncRewardVideoConfig failed");
                    }
                    reportEvent(processId, "rewardVideoAd", BXConsts.EVENT_FAILED_NO_CONFIG_CACHE, adspotId);
                }
            }
        });
    }

    /**
     * Draw version of the interceptor chain, with weights asked for drawAd; otherwise the same
     * timer, empty-chain and exception handling as the other chain formats.
     */
    final void showDrawAd(final Activity activity, final BXConfig config, final SourcesResponse sourcesResponse, final String adspotId, final BXDrawListener listener, final AdRequest adRequest, final String processId) {
        try {
            if (sourcesResponse.errno != 0) {
                listener.loadError(sourcesResponse.errno, sourcesResponse.errmsg);
                reportEvent(processId, "drawAd", BXConsts.EVENT_SERVER_CONFIG_ERROR, adspotId, "errno = " + sourcesResponse.errno + " errmsg = " + sourcesResponse.errmsg);
                return;
            }
            List<AdInterceptor> drawInterceptors = new ArrayList<>();
            int totalWeight = 0;
            for (AdSource adSource : sourcesResponse.sources) {
                switch (adSource.realAdType) {
                    case 1:
                        CsjLibraryApi csjDrawInterceptor = new CsjLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        drawInterceptors.add(csjDrawInterceptor);
                        totalWeight += csjDrawInterceptor.getWeight("drawAd");
                        break;
                    case 2:
                        GdtAdapter gdtDrawInterceptor = new GdtAdapter(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        drawInterceptors.add(gdtDrawInterceptor);
                        totalWeight += gdtDrawInterceptor.getWeight("drawAd");
                        break;
                    case 3:
                        BaiduLibraryApi baiduDrawInterceptor = new BaiduLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        drawInterceptors.add(baiduDrawInterceptor);
                        totalWeight += baiduDrawInterceptor.getWeight("drawAd");
                        break;
                    case 4:
                        InMobiLoader inMobiLoader = new InMobiLoader(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        drawInterceptors.add(inMobiLoader);
                        totalWeight += inMobiLoader.getWeight("drawAd");
                        break;
                }
            }
            // Stored on the shared response before the chain starts, so every interceptor built
            // above reads the same total.
            sourcesResponse.totalWeight = totalWeight;

            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("interceptor content = ");
            for (AdInterceptor interceptor : drawInterceptors) {
                stringBuilder.append(interceptor.toString());
            }
            reportEvent(processId, "drawAd", BXConsts.EVENT_INTERCEPTOR_CONTENT, adspotId, stringBuilder.toString());

            if (drawInterceptors.size() == 0) {
                reportEvent(processId, "drawAd", BXConsts.EVENT_LOAD_FAIL, adspotId);
                listener.loadError(-1, "加载失败,处理链为空");
                return;
            }
            final CountDownTimer countDownTimer;
            if (config.adTimeOut >= 500L) {
                countDownTimer = new CountDownTimer(config.adTimeOut, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        reportEvent(processId, "drawAd", BXConsts.EVENT_TIMER_FINISHED, adspotId);
                        if (!adRequest.cancelled) {
                            Logger.logTimerEnd(-1);
                            adRequest.cancelled = true;
                            reportEvent(processId, "drawAd", BXConsts.EVENT_TIME_OUT, adspotId, "timeout = " + config.adTimeOut);
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                };
                Logger.logTimerStart(config.adTimeOut, -1);
                countDownTimer.start();
                reportEvent(processId, "drawAd", BXConsts.EVENT_TIMER_START, adspotId);
            }

            final ChainLoader chain = new ChainLoader(0, drawInterceptors);
            // Started after the timer so the timeout clock covers the whole draw chain.
            chain.loadDrawAd(listener, adRequest);
        } catch (Exception e) {
            adRequest.cancelled = true;
            if (listener != null) {
                listener.loadError(-1, "loadRewardVideo error = " + e.toString());
            }
            Logger.logObject(e);
            reportEvent(processId, "drawAd", BXConsts.EVENT_EXCEPTION, adspotId, "error = " + e.toString());
        }
    }

    /**
     * Draw load: fetch with frequency counts, show, save under BUSINESS_TYPE_DRAW, and fall back
     * to cacheEntry on a network failure.
     */
    final void loadDrawAd(final Activity activity, final String adspotId, final BXConfig config, final BXDrawListener listener, final AdRequest adRequest, final ConfigEntry cacheEntry, final String processId, final HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        ApiClient.fetchAdConfig(adspotId, processId, "drawAd", frequencyHashMap, todayFrequency, hourFrequency, new ApiClient.AdCallback() {
            @Override
            public void onSuccess(String response) {
                SourcesResponse sourcesResponse = null;
                try {
                    sourcesResponse = new SourcesResponse(response);
                    // Shown before saving, so a save failure only adds the event in the catch.
                    // Slot 8 holds the draw config.
                    showDrawAd(activity, config, sourcesResponse, adspotId, listener, adRequest, processId);
                    DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(response, BXConsts.BUSINESS_TYPE_DRAW, adspotId);
                } catch (Exception ex) {
                    Logger.logInfo("syncDrawConfig error = " + ex.toString());
                    reportEvent(processId, "drawAd", BXConsts.EVENT_EXCEPTION, adspotId, "error = " + ex.toString());
                    if (sourcesResponse == null && listener != null) {
                        listener.loadError(-1, "syncDrawConfig error = " + ex.toString());
                    }
                }
            }

            @Override
            public void onFailure() {
                if (cacheEntry != null) {
                    final SourcesResponse sourcesResponse = new SourcesResponse(cacheEntry.content);
                    Logger.logValue("服务端请求失败，当前请求走的是缓存配置：" + cacheEntry.content);
                    showDrawAd(activity, config, sourcesResponse, adspotId, listener, adRequest, processId);
                    reportEvent(processId, "drawAd", BXConsts.EVENT_CACHE_UPDATE_FAILED, adspotId, "cache config = " + cacheEntry.content);
                } else {
                    if (listener != null) {
                        listener.loadError(-1, "syncDrawConfig failed");
                    }
                    reportEvent(processId, "drawAd", BXConsts.EVENT_FAILED_NO_CONFIG_CACHE, adspotId);
                }
            }
        });
    }

    /**
     * Probes for GtcManager with Class.forName; catching Throwable covers both a missing class and
     * a linkage error, and either gives false.
     */
    static boolean isGtcAvailable() {
        try {
            Class.forName("com.getui.gtc.api.GtcManager");
            return true;
        } catch (Throwable ex) {
            Logger.logObject(ex);
            return false;
        }
    }

    /**
     * Shorthand for the five-argument form with no note.
     */
    static void reportEvent(String processId, String adType, int state, String adspotId) {
        reportEvent(processId, adType, state, adspotId, null);
    }

    /**
     * Reports events that have no source attached: adType index -1, an empty key, an empty biTag
     * and a null pull time. Paths that know the chosen source call ApiClient.reportLog directly so
     * the source's adType and key are kept.
     */
    static void reportEvent(String processId, String adType, int state, String adspotId, String note) {
        ApiClient.reportLogDetail(processId, adType, state, adspotId, -1, "", "", null, -1, note);
    }

    /**
     * Static bridge to the private instance loadSplashAd on the given loader; SplashTask uses it.
     */
    static void loadSplashAd(AdLoader loader, Activity activity, ViewGroup container, String adspotId, BXConfig config,
                             BXSplashAdListener listener, AdRequest adRequest, ConfigEntry cacheEntry,
                             String processId, HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        loader.loadSplashAd(activity, container, adspotId, config, listener, adRequest, cacheEntry, processId, frequencyHashMap, todayFrequency, hourFrequency);
    }

    /**
     * Static bridge to the private showSplashAd; SplashTask and SplashConfigCallback use it to
     * show an already parsed config.
     */
    static void loadSplashAdWithConfig(AdLoader loader, Activity activity, ViewGroup container, BXConfig config, String adspotId,
                                       SourcesResponse sourcesResponse, BXSplashAdListener listener, AdRequest adRequest, String processId) {
        loader.showSplashAd(activity, container, config, adspotId, sourcesResponse, listener, adRequest, processId);
    }

    /**
     * Static bridge to the private scheduleReport, called from the GTC id callback with whether
     * the id changed.
     */
    static void applyGtcId(AdLoader loader, Context context, boolean gtcidChanged) {
        loader.scheduleReport(context, gtcidChanged);
    }

    /**
     * Static bridge that runs the queued tasks once the GTC id callback has set initState to 2.
     */
    static void notifyInitDone(AdLoader loader) {
        loader.flushPendingTasks();
    }

    /**
     * Static bridge called by ScheduledInit after the network SDKs are set up and before the GTC
     * id arrives.
     */
    static void postInitSetup(AdLoader loader) {
        loader.markReportStarted();
    }

    /**
     * Both callers ignore the returned value, which is always true.
     */
    private boolean markReportStarted() {
        reportStarted = true;
        return true;
    }

    /**
     * Schedules one upload at most per RemoteConfig.reportInterval seconds, measured from the
     * timestamp kept in SdkState. When the interval has passed, the timestamp is updated and an
     * UploadTask is queued on the shared Scheduler to run about one second later.
     */
    private void scheduleReport(final Context context, final boolean gtcidChanged) {
        try {
            // report at most once per configured interval (seconds)
            if (System.currentTimeMillis() - SdkState.getLiveDataTimestamp() > RemoteConfig.reportInterval * 1000L) {
                // The time is stamped before scheduling, so a second call inside the interval is
                // skipped even if the task has not run yet. Example: with reportInterval
                // 3600, the next report needs more than 3,600,000 ms since this stamp.
                SdkState.setLiveDataTimestamp(System.currentTimeMillis());
                Logger.logInfo("start report");
                // The upload runs on the Scheduler's executor, not on the calling thread, which is
                // the GTC callback thread when called from ScheduledInit.
                Scheduler scheduler = Scheduler.Holder.getInstance();
                Runnable reportTask = new Runnable() {
                    @Override
                    public void run() {
                        new UploadTask(AdLoader.this, context, gtcidChanged).run();
                        markReportStarted();
                    }
                };
                // One second of delay; the flag set by markReportStarted after the upload comes
                // from this task, on the executor's thread.
                scheduler.executor.schedule(reportTask, 1000L, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable ex) {
            // Errors are only logged. If scheduling itself throws, the timestamp is already
            // updated, so the next attempt still waits a full interval.
            Logger.logObject(ex);
        }
    }

    /**
     * Copies the queue and clears it before posting, so the posted tasks are the ones queued up to
     * this point. Each task is posted separately to the main thread in queue order and runs there
     * later, not during this call.
     */
    private void flushPendingTasks() {
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (final Runnable task : tasks) {
            // Posting means the queued tasks run after the GTC callback returns, each on the main
            // thread rather than the thread that delivered the id.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
    }

    /**
     * Splash fetch with a named callback class rather than an anonymous one; SplashConfigCallback
     * shows the result and saves it, or falls back to cacheEntry.
     */
    private void loadSplashAd(final Activity activity, final ViewGroup container, final String adspotId, final BXConfig config,
                              final BXSplashAdListener listener, final AdRequest adRequest, final ConfigEntry cacheEntry,
                              final String processId, final HashMap<String, Integer> frequencyHashMap, int todayFrequency, int hourFrequency) {
        ApiClient.fetchAdConfig(adspotId, processId, "splashAd", frequencyHashMap, todayFrequency, hourFrequency,
                new SplashConfigCallback(this, cacheEntry, activity, container, config, adspotId, listener, adRequest, processId));
    }

    /**
     * Splash version of the interceptor chain, with weights asked for splashAd and the chain
     * drawing into the caller's container. A timeout empties that container, and any exception
     * cancels the request and ends in loadError.
     */
    private void showSplashAd(final Activity activity, final ViewGroup container, final BXConfig config, final String adspotId,
                              final SourcesResponse sourcesResponse, final BXSplashAdListener listener, final AdRequest adRequest, final String processId) {
        try {
            // A server error passes the server's errno and message to the listener and stops
            // before any interceptor is made.
            if (sourcesResponse.errno != 0) {
                listener.loadError(sourcesResponse.errno, sourcesResponse.errmsg);
                reportEvent(processId, "splashAd", BXConsts.EVENT_SERVER_CONFIG_ERROR, adspotId, "errno = " + sourcesResponse.errno + " errmsg = " + sourcesResponse.errmsg);
                return;
            }
            List<AdInterceptor> splashInterceptors = new ArrayList<>();
            int totalWeight = 0;
            for (AdSource adSource : sourcesResponse.sources) {
                switch (adSource.realAdType) {
                    case 1:
                        CsjLibraryApi csjSplashInterceptor = new CsjLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        splashInterceptors.add(csjSplashInterceptor);
                        totalWeight += csjSplashInterceptor.getWeight("splashAd");
                        break;
                    case 2:
                        GdtAdapter gdtSplashInterceptor = new GdtAdapter(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        splashInterceptors.add(gdtSplashInterceptor);
                        totalWeight += gdtSplashInterceptor.getWeight("splashAd");
                        break;
                    case 3:
                        BaiduLibraryApi baiduSplashInterceptor = new BaiduLibraryApi(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        splashInterceptors.add(baiduSplashInterceptor);
                        totalWeight += baiduSplashInterceptor.getWeight("splashAd");
                        break;
                    case 4:
                        InMobiLoader inMobiLoader = new InMobiLoader(config, adSource, activity, adSource.sourceId, adspotId, processId, sourcesResponse);
                        splashInterceptors.add(inMobiLoader);
                        totalWeight += inMobiLoader.getWeight("splashAd");
                        break;
                }
            }
            sourcesResponse.totalWeight = totalWeight;

            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("interceptor content = ");
            for (AdInterceptor interceptor : splashInterceptors) {
                stringBuilder.append(interceptor.toString());
            }
            reportEvent(processId, "splashAd", BXConsts.EVENT_INTERCEPTOR_CONTENT, adspotId, stringBuilder.toString());

            // Unlike the other formats, the empty-chain failure report here carries the reason as
            // its note.
            if (splashInterceptors.size() == 0) {
                reportEvent(processId, "splashAd", BXConsts.EVENT_LOAD_FAIL, adspotId, "加载失败,处理链为空");
                listener.loadError(-1, "加载失败,处理链为空");
                return;
            }
            final CountDownTimer countDownTimer;
            // Same 500 ms floor: a shorter adTimeOut leaves the splash without a timer.
            if (config.adTimeOut >= 500L) {
                countDownTimer = new CountDownTimer(config.adTimeOut, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        reportEvent(processId, "splashAd", BXConsts.EVENT_TIMER_FINISHED, adspotId);
                        if (!adRequest.cancelled) {
                            Logger.logTimerEnd(-1);
                            adRequest.cancelled = true;
                            // The splash container is cleared on timeout before the listener is
                            // told, so nothing the chain drew stays on screen.
                            container.removeAllViews();
                            reportEvent(processId, "splashAd", BXConsts.EVENT_TIME_OUT, adspotId, "timeout = " + config.adTimeOut);
                            if (listener != null) {
                                listener.onAdTimeOut();
                            }
                        }
                    }
                };
                countDownTimer.start();
                reportEvent(processId, "splashAd", BXConsts.EVENT_TIMER_START, adspotId);
                Logger.logTimerStart(config.adTimeOut, -1);
            }

            // The chain gets the container so the selected interceptor can draw the splash into
            // it.
            final ChainLoader chain = new ChainLoader(0, splashInterceptors);
            chain.loadSplashAd(container, listener, adRequest);
        } catch (Exception e) {
            // Cancelling here keeps a timer that is already running from reporting a timeout for
            // this failed request.
            adRequest.cancelled = true;
            if (listener != null) {
                listener.loadError(-1, "load error = " + e.toString());
            }
            reportEvent(processId, "splashAd", BXConsts.EVENT_EXCEPTION, adspotId, e.toString());
            // Splash exceptions are logged as a trace with the exception text rather than through
            // logObject.
            Logger.logTrace("loadSplash error = " + e);
        }
    }

    /**
     * SDK 初始化任务。
     *
     * <p>初始化流程：
     * <ol>
     *   <li>初始化设置</li>
     *   <li>注册数据库表</li>
     *   <li>拉取远程配置</li>
     *   <li>初始化各广告 SDK（按远程配置开关）</li>
     *   <li>上传缓存日志</li>
     *   <li>获取 GTC ID（ID 变化时重新拉取配置）</li>
     * </ol>
     */
    static final class ScheduledInit implements Runnable {
        /**
         * Used to register the database tables, fetch the remote config and start GtcManager.
         */
        final Context context;
        /**
         * Sent with each fetchThirdAppInfo call, both during init and again when the GTC id
         * changes.
         */
        final String appKey;
        /**
         * The loader whose initState, report flag and pending queue this task updates.
         */
        final AdLoader loader;

        ScheduledInit(AdLoader loader, Context context, String appKey) {
            super();
            this.loader = loader;
            this.context = context;
            this.appKey = appKey;
        }

        /**
         * Runs the whole init on the caller's thread, so any step that blocks, such as the wait
         * for CSJ setup, holds that thread.
         */
        @Override
        public final void run() {
            try {
                // Settings come first, then table registration, since the later steps read and
                // write those tables.
                SettingsInitializer.init();
                DatabaseRegistry.register(this.context, BxDatabase.class, DataTable.class, LogTable.class, ConfigTable.class, AdNewTable.class, FrequencyTable.class);
                // The id from the previous run is read before GtcManager starts, so the callback
                // can compare the new id with it.
                final String cachedGtcId = SdkState.getCachedGtcId();

                // The RemoteConfig switches read below decide which network SDKs are set up; this
                // fetch is made before they are read.
                ApiClient.fetchConfig(this.context);

                final SdkInitializer sdkInit = SdkInitializer.getInstance();

                // Each network SDK is set up only when it is not yet initialised and its remote
                // switch is on, so running this task again does not repeat a finished setup.
                if (!SdkInitializer.isBxmInitialized() && RemoteConfig.bxmInit) {
                    SdkInitializer.initBxm();
                }
                if (!sdkInit.baiduInitialized && RemoteConfig.bdInit) {
                    sdkInit.initBaidu();
                }
                if (!sdkInit.csjInitialized && RemoteConfig.csjInit) {
                    // csjAvailable must also be true. The lock has to be held for await. This
                    // thread then blocks until initCondition is signalled after
                    // SdkInitializer.CsjInitTask is posted to the main thread.
                    if (!sdkInit.csjInitialized && sdkInit.csjAvailable) {
                        try {
                            sdkInit.initLock.lock();
                            // Builds the CSJ config with the app id from AppMetaUtils, the app
                            // name from DeviceInfoUtils and multi-process support on.
                            TTAdConfig ttAdConfig = new TTAdConfig.Builder().appId(AppMetaUtils.getCsjAppId(SdkState.getContext()))
                                    .appName(DeviceInfoUtils.getAppName(SdkState.getContext())).supportMultiProcess(true)
                                    .build();
                            // 在主线程初始化穿山甲，并等待其完成
                            new Handler(Looper.getMainLooper()).post(new SdkInitializer.CsjInitTask(sdkInit, ttAdConfig));
                            sdkInit.initCondition.await();
                        } catch (Exception e) {
                            // An exception while building or waiting leaves csjInitialized false.
                            // The finally block always releases initLock.
                            Logger.logInfo("CSJ 初始化失败");
                            sdkInit.csjInitialized = false;
                        } finally {
                            sdkInit.initLock.unlock();
                        }
                    }
                }
                // The GDT setup runs directly on this thread, unlike CSJ and InMobi, whose setup
                // is posted to the main thread.
                if (!sdkInit.gdtInitialized && RemoteConfig.gdtInit) {
                    try {
                        if (!sdkInit.gdtInitialized && sdkInit.gdtAvailable) {
                            // Any Throwable from the GDT call, including a missing class, is
                            // caught below and leaves gdtInitialized false.
                            GDTADManager.getInstance().initWith(SdkState.getContext(), AppMetaUtils.getGdtAppId(SdkState.getContext()));
                            sdkInit.gdtInitialized = true;
                            Logger.logInfo("GDT 初始化成功");
                        }
                    } catch (Throwable t) {
                        Logger.logInfo("GDT 初始化失败");
                        sdkInit.gdtInitialized = false;
                    }
                }
                if (!sdkInit.inmobiInitialized && RemoteConfig.inmobiInit) {
                    try {
                        if (!sdkInit.inmobiInitialized && sdkInit.inmobiAvailable) {
                            File soFile;
                            int soFound;
                            // Checks that the native library file exists in the app's native
                            // library directory before starting InMobi; a missing file logs its
                            // expected path and skips the setup.
                            if (!(soFile = new File(SdkState.getContext().getApplicationInfo().nativeLibraryDir,
                                    "libIMMMASignature.so")).exists()) {
                                Logger.logTrace("InMobi SO库缺失：" + "libIMMMASignature.so not found in path: " + soFile.getAbsolutePath());
                                soFound = 0;
                            } else {
                                soFound = 1;
                            }
                            if (soFound != 0) {
                                // The flag is set before posting, so it reads true even though
                                // SdkInitializer.InMobiInitTask has not yet run on the main thread.
                                sdkInit.inmobiInitialized = true;
                                // InMobi 在主线程初始化
                                new Handler(Looper.getMainLooper()).post(new SdkInitializer.InMobiInitTask(sdkInit));
                            } else {
                                // Without the library file, InMobi stays marked as not
                                // initialised.
                                Logger.logInfo("Inmobi 初始化失败");
                                sdkInit.inmobiInitialized = false;
                            }
                        }
                    } catch (Throwable t) {
                        Logger.logInfo("Inmobi 初始化失败");
                        sdkInit.inmobiInitialized = false;
                    }
                }

                // Sent with the id cached from the previous run, which may differ from the one
                // GtcManager returns below.
                ApiClient.fetchThirdAppInfo(this.appKey, cachedGtcId, "BX-2.3.0.0");

                // Marks reporting as started before the GTC id is known; the upload itself is
                // scheduled later, from the GTC callback.
                AdLoader.postInitSetup(this.loader);

                // Uploads the logs kept in LogTable from earlier runs.
                ApiClient.uploadCachedLogs(DatabaseRegistry.getTable(BxDatabase.class, LogTable.class).logs);

                // GTC ID 变化时重新拉取配置
                GtcManager.getInstance().init(this.context, new GtcIdCallback.Stub() {
                    // A failed GTC id lookup only logs, so initState is not set to 2 here and
                    // queued tasks stay queued.
                    public final void onFailure(final String errorMessage) {
                        Logger.logTrace(errorMessage);
                    }

                    // Runs when GtcManager delivers an id. A changed id is stored, then config and
                    // app info are fetched again and an upload is scheduled with the changed flag;
                    // an unchanged id only schedules the upload. In both cases initState becomes 2
                    // and the queue is flushed.
                    public final void onSuccess(final String gtcId) {
                        try {
                            Logger.logValue("obtain gtcid:" + gtcId);
                            // cachedGtcId is null on a first run with no stored id, which counts
                            // as a change here because equals with null is false.
                            if (!gtcId.equals(cachedGtcId)) {
                                SdkState.setCachedGtcId(gtcId);
                                // The remote config is fetched again because the earlier fetch was
                                // made before the new id was stored.
                                ApiClient.fetchConfig(context);
                                ApiClient.fetchThirdAppInfo(appKey, SdkState.getCachedGtcId(), "BX-2.3.0.0");
                                AdLoader.applyGtcId(loader, context, true);
                            } else {
                                AdLoader.applyGtcId(loader, context, false);
                            }
                            // Set before the flush, so a task passed to runAfterInit from here on
                            // runs at once instead of landing in a queue that has already been
                            // drained.
                            loader.initState.set(2);
                            // Drains the tasks queued while init was in progress and posts them to
                            // the main thread.
                            AdLoader.notifyInitDone(loader);
                        } catch (Throwable t) {
                            Logger.logObject(t);
                        }
                    }
                });

                try {
                    // Builds an integration summary listing the SDKs whose availability flags are
                    // set, with versions from each SDK where it offers one.
                    StringBuilder sdkCheckMsg = new StringBuilder();
                    sdkCheckMsg.append("检查集成情况: 变现SDK：").append(BXManager.getInstance().getVersion()).append("\n");
                    if (sdkInit.bxmAvailable) {
                        sdkCheckMsg.append("检查集成情况:已集成BXM SDK-v2.4.0\n");
                    }
                    if (sdkInit.csjAvailable) {
                        sdkCheckMsg.append("检查集成情况:已集成 CSJ SDK-v").append(TTAdSdk.getAdManager().getSDKVersion()).append("\n");
                    }
                    if (sdkInit.gdtAvailable) {
                        sdkCheckMsg.append("检查集成情况:已集成 GDT SDK-v").append(SDKStatus.getSDKVersion()).append("\n");
                    }
                    if (sdkInit.baiduAvailable) {
                        sdkCheckMsg.append("检查集成情况:已集成 GT3 SDK\n");
                    }
                    if (sdkInit.inmobiAvailable) {
                        sdkCheckMsg.append("检查集成情况:").append("已集成InMobi SDK-v").append(InMobiSdk.getVersion()).append("\n");
                    }
                    sdkCheckMsg.append("检查集成情况:已集成GTC-vGTC-3.1.0.0");
                    // Written straight to the platform log with a fixed tag, independent of the
                    // Logger settings; any error while building the text is ignored.
                    Log.i("BXSDK", sdkCheckMsg.toString());
                } catch (Throwable t) {
                    // 忽略异常
                }
            } catch (Throwable t) {
                // Any failure in the steps above resets init to 0 and clears the queue, so the
                // queued tasks never run and later runAfterInit calls only log until init is
                // started again.
                this.loader.initState.set(0);
                AdLoader.pendingTasks.clear();
                Logger.logInfo("init failed: " + t.getMessage());
                Logger.logObject(t);
            }
        }
    }

    /**
     * Receives the oaid value from ExecutorHolder and stores it in SdkState.
     */
    static final class InitCallback implements ExecutorHolder.OaidCallback {
        final AdLoader loader;

        InitCallback(AdLoader loader) {
            this.loader = loader;
        }

        /**
         * The received oaid is logged at info level and then stored through
         * SdkState.setCachedOaid.
         */
        @Override
        public final void onOaidReceived(String oaid) {
            Logger.logInfo("获取到oiad:" + oaid);
            SdkState.setCachedOaid(oaid);
        }
    }

    /**
     * Background refresh callback for the button slot: a successful response is saved under
     * BUSINESS_TYPE_BUTTON for positionId, and nothing is shown. Fetch failures and save errors
     * are both ignored.
     */
    static final class ButtonCallback implements ApiClient.AdCallback {
        final String positionId;
        final AdLoader loader;

        ButtonCallback(AdLoader loader, String positionId) {
            super();
            this.loader = loader;
            this.positionId = positionId;
        }

        @Override
        public final void onFailure() {
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, BXConsts.BUSINESS_TYPE_BUTTON, positionId);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Background refresh for the float slot: saves a successful response under BUSINESS_TYPE_FLOAT
     * and ignores fetch failures and save errors.
     */
    static final class FloatCallback implements ApiClient.AdCallback {
        final String positionId;
        final AdLoader loader;

        FloatCallback(AdLoader loader, String positionId) {
            super();
            this.loader = loader;
            this.positionId = positionId;
        }

        @Override
        public final void onFailure() {
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, BXConsts.BUSINESS_TYPE_FLOAT, positionId);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Background refresh for the native slot: saves a successful response under
     * BUSINESS_TYPE_NATIVE and ignores fetch failures and save errors.
     */
    static final class NativeCallback implements ApiClient.AdCallback {
        final String positionId;
        final AdLoader loader;

        NativeCallback(AdLoader loader, String positionId) {
            super();
            this.loader = loader;
            this.positionId = positionId;
        }

        @Override
        public final void onFailure() {
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, BXConsts.BUSINESS_TYPE_NATIVE, positionId);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Background refresh for the banner slot: saves a successful response under
     * BUSINESS_TYPE_BANNER and ignores fetch failures and save errors.
     */
    static final class BannerCallback implements ApiClient.AdCallback {
        final String positionId;
        final AdLoader loader;

        BannerCallback(AdLoader loader, String positionId) {
            super();
            this.loader = loader;
            this.positionId = positionId;
        }

        @Override
        public final void onFailure() {
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, BXConsts.BUSINESS_TYPE_BANNER, positionId);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Background refresh for the interstitial slot: saves a successful response under
     * BUSINESS_TYPE_INTERSTITIAL and ignores fetch failures and save errors.
     */
    static final class InterstitialCallback implements ApiClient.AdCallback {
        final String positionId;
        final AdLoader loader;

        InterstitialCallback(AdLoader loader, String positionId) {
            super();
            this.loader = loader;
            this.positionId = positionId;
        }

        @Override
        public final void onFailure() {
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, BXConsts.BUSINESS_TYPE_INTERSTITIAL, positionId);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Background refresh for the reward video slot: saves a successful response under
     * BUSINESS_TYPE_REWARDVIDEO and ignores fetch failures and save errors.
     */
    static final class RewardCallback implements ApiClient.AdCallback {
        final String positionId;
        final AdLoader loader;

        RewardCallback(AdLoader loader, String positionId) {
            super();
            this.loader = loader;
            this.positionId = positionId;
        }

        @Override
        public final void onFailure() {
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, BXConsts.BUSINESS_TYPE_REWARDVIDEO, positionId);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Background refresh for the draw slot: saves a successful response under BUSINESS_TYPE_DRAW
     * and ignores fetch failures and save errors.
     */
    static final class DrawCallback implements ApiClient.AdCallback {
        final String positionId;
        final AdLoader loader;

        DrawCallback(AdLoader loader, String positionId) {
            super();
            this.loader = loader;
            this.positionId = positionId;
        }

        @Override
        public final void onFailure() {
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, BXConsts.BUSINESS_TYPE_DRAW, positionId);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runnable form of the splash entry point, following the same steps as loadAdvanceFeed: check
     * arguments, count frequency records, then choose between a fresh fetch, an expired-cache
     * fetch with fallback, and the cached config with a background refresh.
     */
    static final class SplashTask implements Runnable {
        final Activity activity;
        final ViewGroup container;
        final String processId;
        final String positionId;
        final BXConfig config;
        final BXSplashAdListener listener;
        final AdLoader loader;

        SplashTask(AdLoader loader, Activity activity, ViewGroup container, String processId, String positionId, BXConfig config, BXSplashAdListener listener) {
            super();
            this.loader = loader;
            this.activity = activity;
            this.container = container;
            this.processId = processId;
            this.positionId = positionId;
            this.config = config;
            this.listener = listener;
        }

        /**
         * The processId given to the constructor is used for every report of this splash request.
         */
        @Override
        public final void run() {
            try {
                // Missing arguments only log and return; the listener is not called.
                if (activity == null || container == null) {
                    Logger.logInfo("startSplashAD:activity or container should not be empty");
                    Logger.logValue("startSplashAD方法参数错误：activity或container参数不能为空");
                    return;
                }
                // The prepare event is reported before the frequency records are pruned and
                // counted.
                AdLoader.reportEvent(processId, "splashAd", BXConsts.EVENT_PREPARE_REQUEST, positionId);
                // Pruning comes first so the per-key, day and hour counts below leave out the
                // records purgeOld removes.
                DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();
                HashMap counts = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(positionId);
                int dayFreq = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class)
                        .countBetween(DayRange.startOfDay(), DayRange.endOfDay(), positionId);
                int hourFreq = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class)
                        .countBetween(DayRange.startOfHour(), DayRange.endOfHour(), positionId);
                // A new AdRequest per run; the timer, the chain and the exception handlers share
                // its cancelled flag.
                final AdRequest request = new AdRequest();
                // Null when no splash response has been saved for this slot yet.
                ConfigTable.ConfigEntry configEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(BXConsts.BUSINESS_TYPE_SPLASH, positionId);
                // Debug mode or a missing cache forces a fresh fetch; the possibly null
                // configEntry is still passed for the network-failure fallback.
                if (SdkState.isDebugMode() || configEntry == null) {
                    AdLoader.loadSplashAd(loader, activity, container, positionId, config, listener, request, configEntry, processId, counts, dayFreq, hourFreq);
                } else if (configEntry.isExpired(dayFreq, hourFreq)) {
                    // The expired entry is still passed on, so a failed fetch can show it instead
                    // of failing.
                    AdLoader.reportEvent(processId, "splashAd", BXConsts.EVENT_CONFIG_CACHE_EXPIRED, positionId);
                    AdLoader.loadSplashAd(loader, activity, container, positionId, config, listener, request, configEntry, processId, counts, dayFreq, hourFreq);
                } else {
                    // 后台刷新配置
                    ApiClient.fetchAdConfig(positionId, processId, "splashAd", counts, dayFreq, hourFreq, new ApiClient.AdCallback() {
                        @Override
                        public final void onFailure() {
                        }

                        @Override
                        public final void onSuccess(String jsonData) {
                            try {
                                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, BXConsts.BUSINESS_TYPE_SPLASH, positionId);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    // The cached config is shown now; the background fetch above only updates what
                    // the next request will read.
                    SourcesResponse sourcesResponse = new SourcesResponse(configEntry.content);
                    Logger.logValue("当前请求走的是缓存配置：" + configEntry.content);
                    AdLoader.reportEvent(processId, "splashAd", BXConsts.EVENT_CACHE_CONTENT, positionId, "content = " + configEntry.content);
                    AdLoader.loadSplashAdWithConfig(loader, activity, container, config, positionId, sourcesResponse, listener, request, processId);
                }
            } catch (Exception e) {
                // Exceptions are logged, reported as 1106 and passed to the listener as a load error.
                Logger.logInfo("load splash error = " + e.toString());
                // The exception text is not attached to this report; it only goes to the log and
                // to the listener.
                AdLoader.reportEvent(processId, "splashAd", BXConsts.EVENT_EXCEPTION, positionId);
                if (listener != null) {
                    listener.loadError(-1, "load splash error = " + e.toString());
                }
            }
        }
    }

    /**
     * Turns the server's reply to a tag request into one BXTagListener result: the reply's errno
     * and errmsg on success, or a fixed service error for a failed request or an unreadable reply.
     */
    static final class TagCallback implements ApiClient.AdCallback {
        final BXTagListener listener;
        final AdLoader loader;

        TagCallback(AdLoader loader, BXTagListener listener) {
            super();
            this.loader = loader;
            this.listener = listener;
        }

        @Override
        public final void onFailure() {
            // A failed request gives the service error code with a fixed retry message.
            if (this.listener != null) {
                this.listener.onResult(BXConsts.TAG_RESULT_SERVICE_ERROR, "请求失败，请稍后再试");
            }
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                // Throws JSONException when the body is not a JSON object, which is caught below.
                JSONObject json = new JSONObject(jsonData);
                // optString returns an empty string when errno is missing. Integer.valueOf then
                // throws NumberFormatException, which is handled like unparsable JSON.
                int errno = Integer.valueOf(json.optString("errno"));
                String errmsg = json.optString("errmsg");
                if (this.listener != null) {
                    // The server's errno is passed on as the result code unchanged, so a server
                    // success and a server error reach the listener the same way.
                    this.listener.onResult(errno, errmsg);
                }
            } catch (JSONException | NumberFormatException e) {
                if (this.listener != null) {
                    this.listener.onResult(BXConsts.TAG_RESULT_SERVICE_ERROR, "请求失败，请稍后再试");
                }
            }
        }
    }

    /**
     * Fetch callback for a splash request, holding everything showSplashAd needs so the fresh
     * config, or the cached one on failure, can be shown when the response arrives.
     */
    static final class SplashConfigCallback implements ApiClient.AdCallback {
        final ConfigTable.ConfigEntry cached;
        final Activity activity;
        final ViewGroup container;
        final BXConfig config;
        final String positionId;
        final BXSplashAdListener listener;
        final AdRequest request;
        final String processId;
        final AdLoader loader;

        SplashConfigCallback(AdLoader loader, ConfigTable.ConfigEntry cached, Activity activity,
                   ViewGroup container, BXConfig config, String positionId,
                   BXSplashAdListener listener, AdRequest request, String processId) {
            super();
            this.loader = loader;
            this.cached = cached;
            this.activity = activity;
            this.container = container;
            this.config = config;
            this.positionId = positionId;
            this.listener = listener;
            this.request = request;
            this.processId = processId;
        }

        /**
         * On a network failure the cached splash config is shown through the same path as a fresh
         * one; without a cache the listener gets code -1.
         */
        @Override
        public final void onFailure() {
            if (this.cached != null) {
                SourcesResponse sourcesResponse = new SourcesResponse(this.cached.content);
                Logger.logValue("服务端请求失败，当前请求走的是缓存配置：" + this.cached.content);
                AdLoader.loadSplashAdWithConfig(loader, this.activity, this.container, this.config, this.positionId,
                        sourcesResponse, this.listener, this.request, this.processId);
                AdLoader.reportEvent(this.processId, "splashAd", BXConsts.EVENT_CACHE_UPDATE_FAILED, this.positionId, "cache config = " + this.cached.content);
            } else {
                if (this.listener != null) {
                    this.listener.loadError(-1, "syncSplashConfig failed");
                }
                AdLoader.reportEvent(this.processId, "splashAd", BXConsts.EVENT_FAILED_NO_CONFIG_CACHE, this.positionId);
            }
        }

        @Override
        public final void onSuccess(String jsonData) {
            SourcesResponse sourcesResponse = null;
            try {
                // A parse error leaves sourcesResponse null, which the catch below uses to decide
                // whether the listener still has to be told.
                sourcesResponse = new SourcesResponse(jsonData);
                AdLoader.loadSplashAdWithConfig(loader, this.activity, this.container, this.config, this.positionId,
                        sourcesResponse, this.listener, this.request, this.processId);
                // Saved only after the splash has been handed to the chain.
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, BXConsts.BUSINESS_TYPE_SPLASH, this.positionId);
            } catch (Exception e) {
                // Parse, load or save errors report 1111 with the raw response. Only a response
                // that could not be parsed is a load error for the listener: after that the chain
                // reports for itself.
                Logger.logInfo("syncSplashConfig error = " + e.toString());
                AdLoader.reportEvent(this.processId, "splashAd", BXConsts.EVENT_PARSE_CONFIG_ERROR, this.positionId,
                        "error = " + e.toString() + " response = " + jsonData);
                if (sourcesResponse == null && this.listener != null) {
                    this.listener.loadError(-1, "syncSplashConfig error = " + e.toString());
                }
            }
        }
    }

    /**
     * Wraps a task so that when it runs, the task goes through runAfterInit: run at once after
     * init, queued during init, or dropped otherwise.
     */
    static final class DeferredTask implements Runnable {
        final Runnable task;
        final AdLoader loader;

        DeferredTask(AdLoader loader, Runnable task) {
            super();
            this.loader = loader;
            this.task = task;
        }

        @Override
        public final void run() {
            // The init state is read when this runnable runs, not when it was created.
            loader.runAfterInit(task);
        }
    }

    /**
     * Runs ApiClient.uploadLogs with the stored context and flag; scheduleReport creates one and
     * queues it on the Scheduler's executor.
     */
    static final class UploadTask implements Runnable {
        final Context context;
        /**
         * True when the GTC id differed from the one stored by the previous run.
         */
        final boolean gtcidChanged;
        final AdLoader loader;

        UploadTask(AdLoader loader, Context context, boolean gtcidChanged) {
            this.loader = loader;
            this.context = context;
            this.gtcidChanged = gtcidChanged;
        }

        /**
         * gtcidChanged is passed unchanged to uploadLogs. This runnable only moves the upload onto
         * whatever thread runs it.
         */
        @Override
        public final void run() {
            ApiClient.uploadLogs(this.context, this.gtcidChanged);
        }
    }
}
