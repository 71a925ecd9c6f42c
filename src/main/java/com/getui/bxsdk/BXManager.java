/*
 * Acts as the single public entry point of an ad SDK. One lazily created BXManager holds one
 * AdLoader, and every public call is forwarded to that loader. init must run first: it validates
 * the context and the cached app id, submits background init work to a shared executor, and queues
 * a scheduled init, resetting the init state if anything fails. Most ad entry points follow one
 * path: check arguments, purge old frequency rows, count this slot's views for today and for this
 * hour, then either do a full load or show a cached config while a fresh one is fetched. Tags are
 * checked locally and sent only when at least five seconds have passed since the last accepted
 * call.
 */
package com.getui.bxsdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.adconfig.SourcesResponse;
import com.getui.bxsdk.callback.BXAdvanceFeedListener;
import com.getui.bxsdk.callback.BXButtonListener;
import com.getui.bxsdk.core.BXConsts;
import com.getui.bxsdk.core.BXTag;
import com.getui.bxsdk.core.BXTagListener;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.standardAd.AdRequest;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.bannerAd.BXBannerListener;
import com.getui.bxsdk.standardAd.draw.BXDrawListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.ConfigTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.store.FrequencyTable;
import com.getui.bxsdk.util.AppMetaUtils;
import com.getui.bxsdk.util.DayRange;
import com.getui.bxsdk.util.Logger;
import com.getui.bxsdk.util.Scheduler;
import com.getui.bxsdk.util.TokenUtils;
import com.getui.bxsdk.util.executor.ExecutorHolder;
import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;

public class BXManager {
    /**
     * Lazily created shared instance. getInstance fills it under a class lock after a first
     * unlocked null check, so calls after the first skip the lock.
     */
    private static BXManager instance;

    /**
     * Private so getInstance is the only way to get a manager, which keeps one AdLoader behind
     * every call.
     */
    private BXManager() {
    }

    /**
     * The loader that every public method delegates to. Its initState tracks init progress, and
     * its reportStarted flag backs isInitialized.
     */
    private AdLoader adLoader = new AdLoader();

    /**
     * Double-checked creation. The outer check avoids locking once the instance exists. The inner
     * check stops a thread that waited on the lock from building a second manager.
     */
    public static BXManager getInstance() {
        if (instance == null) {
            synchronized (BXManager.class) {
                if (instance == null) {
                    instance = new BXManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // A call that finds state 1 or 2 returns at once. Any other value goes on. The two reads
        // are separate gets, not one compare-and-set.
        if (adLoader.initState.get() == 1 || adLoader.initState.get() == 2) return;
        // The state is set to 1 before any validation, so a second init during this one is
        // ignored. The outer catch puts it back to 0 so a failed init can be retried.
        adLoader.initState.set(1);
        // Every failure below lands in the single outer catch, including the explicit throws for a
        // null context, an empty app id and a missing gtc.
        try {
            // Context强校验
            if (context == null) {
                // Thrown rather than returned so the outer catch resets initState. A plain return
                // here would leave the state at 1 and block every later init call.
                throw new IllegalArgumentException("context should not be null");
            }

            // set Context
            SdkState.setContext(context.getApplicationContext());

            // 校验appId
            String appId = SdkState.getCachedGetuiAppId();
            // The cached Getui app id serves as the appId. If it is null or empty, init stops
            // through the outer catch and the state returns to 0.
            if (TextUtils.isEmpty(appId)) {
                // Reaches the outer catch like the context check, so the state goes back to 0 and
                // the pending tasks are cleared.
                throw new IllegalStateException("appid should not be null");
            }

            // Called only for its effect with the application context. Its return value is
            // discarded.
            AppMetaUtils.getInstallChannel(context.getApplicationContext());

            // Thread pool setup has its own try, so a failure here is only logged and init still
            // goes on to the gtc check and the scheduled init.
            try {
                ExecutorHolder executorHolder = ExecutorHolder.getInstance();
                // The scheduler's executor is cast to ThreadPoolExecutor. A different executor
                // type throws ClassCastException, which the enclosing handler logs.
                ThreadPoolExecutor executor = (ThreadPoolExecutor) Scheduler.Holder.getInstance().executor;
                AdLoader.InitCallback initCallback = new AdLoader.InitCallback(adLoader);
                // Failures inside this block are swallowed without logging, so ExecutorHolder's
                // executor and callback can stay unset while init still continues.
                try {
                    //初始化线程池（executor为空时在此抛出异常）
                    executor.getMaximumPoolSize();
                    // The static executor and the holder's callback are both assigned before the
                    // InitTask is submitted, so both are in place when the task starts on the
                    // pool.
                    ExecutorHolder.executor = executor;
                    executorHolder.callback = initCallback;
                    //执行初始化任务
                    ExecutorHolder.executor.execute(new ExecutorHolder.InitTask(executorHolder, context));
                } catch (Throwable ignored) {
                }
            } catch (Throwable e) {
                // Only logged. This catch does not reset initState, so a pool setup failure alone
                // does not fail init.
                Logger.logObject(e);
            }

            // Checked after the init task may already be queued. A missing gtc still fails init
            // and resets the state, but a submitted task is not withdrawn.
            if (!AdLoader.isGtcAvailable()) throw new IllegalStateException("gtc not found");

            // Queued last, so it only runs once every earlier check has passed. It receives the
            // same loader, context and validated appId.
            ScheduleQueue.getInstance().addSchedule(new AdLoader.ScheduledInit(adLoader, context, appId));
        } catch (Throwable e) {
            // Returning to 0 lets a later init call start again from scratch.
            adLoader.initState.set(0);
            // The static pending task list is cleared so nothing queued there survives a failed
            // init.
            AdLoader.pendingTasks.clear();
            // The message goes to the info log and the full throwable to the object log, so both
            // are recorded.
            Logger.logInfo("init failed: " + e.getMessage());
            Logger.logObject(e);
        }
    }

    /**
     *  feat 获取当前版本号
     */
    public String getVersion() {
        // Delegates to a static method of the loader. Nothing here checks the init state.
        return AdLoader.getVersion();
    }

    public void setDebug(boolean isDebug) {
        // Forwarded to the loader. Separately, each cached-config entry point checks
        // SdkState.isDebugMode() and, when it is true, skips the cache and always does a full
        // load.
        AdLoader.setDebugMode(isDebug);
    }

    /**
     * feat 判断是否初始化完成
     */
    public boolean isInitialized() {
        // Reads reportStarted, not initState. init itself never sets this flag, so a call to init
        // that returns without error does not by itself make this true.
        return adLoader.reportStarted;
    }

    /**
     * feat 加载按钮广告
     *
     * @param activity      页面上下文
     * @param adContainer   按钮广告容器
     * @param adId        广告位Id
     * @param bxButtonListener    按钮监听回调
     */
    public void startButtonAd(Activity activity, ViewGroup adContainer, String adId, BXButtonListener bxButtonListener) {
        // The whole body is wrapped, so any exception from the database, the reporter or the
        // loader is only logged and never reaches the caller.
        try {
            // A null activity, container or listener ends the call after logging, and the listener
            // is never called on these early returns. adId is not checked and is passed on as
            // given.
            if (activity == null) {
                Logger.logInfo("startButtonAd:activity should not be empty");
                Logger.logValue("startButtonAd方法参数错误：activity不能为空");
                return;
            }

            if (adContainer == null) {
                Logger.logInfo("startButtonAd:adContainer should not be empty");
                Logger.logValue("startButtonAd方法参数错误：adContainer不能为空");
                return;
            }

            if (bxButtonListener == null) {
                Logger.logInfo("startButtonAd:bxButtonListener should not be null");
                return;
            }
            //启动广告的时候按规则清理老的数据
            DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();

            //获取用户的广告数据
            HashMap<String,Integer> hashMap = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(adId);
            // pv counts this slot's frequency rows from the start to the end of today, and pvh
            // does the same for the current hour. With five views today, two of them this hour, pv
            // is 5 and pvh is 2. Both counts are taken after purgeOld, so purged rows are never
            // counted.
            int pv = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfDay(), DayRange.endOfDay(),adId);
            int pvh = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfHour(), DayRange.endOfHour(),adId);

            // A fresh token per call ties together every event reported for this one request, from
            // prepare through cache use.
            String messageToken = TokenUtils.generateToken();
            AdLoader.reportEvent(messageToken, "buttonAd", BXConsts.EVENT_PREPARE_REQUEST, adId);
            ConfigTable.ConfigEntry configEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(BXConsts.BUSINESS_TYPE_BUTTON, adId);
            // Debug mode or a missing cached entry always leads to a full load. A null entry is
            // handed to the loader as it is.
            if (SdkState.isDebugMode() || configEntry == null) {
                adLoader.loadButtonAd(activity, adId, adContainer, bxButtonListener, configEntry, messageToken, hashMap, pv, pvh);
            } else {
                // When isExpired returns true for the current pv and pvh, an expiry event is
                // reported and a full load runs, and the old entry is still passed along.
                if (configEntry.isExpired(pv, pvh)) {
                    AdLoader.reportEvent(messageToken, "buttonAd", BXConsts.EVENT_CONFIG_CACHE_EXPIRED, adId);
                    adLoader.loadButtonAd(activity, adId, adContainer, bxButtonListener, configEntry, messageToken, hashMap, pv, pvh);
                } else {
                    // A fresh config is fetched with a ButtonCallback that holds only the loader
                    // and adId, not this activity or listener. Meanwhile the ad is shown at once
                    // from the cached content below, so this request does not wait for the
                    // network.
                    ApiClient.fetchAdConfig(adId, messageToken, "buttonAd", hashMap, pv, pvh, new AdLoader.ButtonCallback(adLoader, adId));
                    // The cached content string is wrapped as a SourcesResponse. With the same
                    // token, it drives the immediate show.
                    SourcesResponse sourcesResponse = new SourcesResponse(configEntry.content);
                    Logger.logValue("当前请求走的是缓存配置：" + configEntry.content);
                    // Records the cached content used for this token, so its events show which
                    // config was served.
                    AdLoader.reportEvent(messageToken, "buttonAd", BXConsts.EVENT_CACHE_CONTENT, adId, "config = " + configEntry.content);
                    adLoader.showButtonAd(activity, adContainer, adId, sourcesResponse, bxButtonListener, messageToken);
                }
            }
        } catch (Exception e) {
            Logger.logObject(e);
        }
    }

    /**
     * feat 加载浮标广告
     *
     * @param activity      页面
     * @param adContainer   最外层容器
     * @param adId        广告位Id
     * @param bxAdListener  浮标回调
     */
    public void startFloatAd(Activity activity, ViewGroup adContainer, String adId, BXButtonListener bxAdListener) {
        // Same path as startButtonAd, with the float business type and FloatCallback, and with its
        // own try so errors are only logged.
        try {
            if (activity == null) {
                Logger.logInfo("startFloatAd:activity should not be empty");
                Logger.logValue("startFloatAd方法参数错误：activity不能为空");
                return;
            }

            if (adContainer == null) {
                Logger.logInfo("startFloatAd:adContainer should not be empty");
                Logger.logValue("startFloatAd方法参数错误：adContainer不能为空");
                return;
            }

            // A null listener returns without an info value log, unlike the activity and container
            // checks.
            if (bxAdListener == null) {
                Logger.logInfo("startFloatAd:bxButtonListener should not be null");
                return;
            }
            //启动广告的时候按规则清理老的数据
            DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();

            //获取用户的广告数据
            HashMap<String,Integer> hashMap = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(adId);
            // Today's and this hour's counts, taken after the purge, exactly as in the button
            // path.
            int pv = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfDay(), DayRange.endOfDay(),adId);
            int pvh = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfHour(), DayRange.endOfHour(),adId);

            String messageToken = TokenUtils.generateToken();
            AdLoader.reportEvent(messageToken, "floatAd", BXConsts.EVENT_PREPARE_REQUEST, adId);
            // The lookup key is the float business type plus adId, so button and float configs for
            // the same adId are cached separately.
            ConfigTable.ConfigEntry configEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(BXConsts.BUSINESS_TYPE_FLOAT, adId);
            if (SdkState.isDebugMode() || configEntry == null) {
                adLoader.loadFloatAd(activity, adId, adContainer, bxAdListener, configEntry, messageToken, hashMap, pv, pvh);
            } else {
                if (configEntry.isExpired(pv, pvh)) {
                    AdLoader.reportEvent(messageToken, "floatAd", BXConsts.EVENT_CONFIG_CACHE_EXPIRED, adId);
                    adLoader.loadFloatAd(activity, adId, adContainer, bxAdListener, configEntry, messageToken, hashMap, pv, pvh);
                } else {
                    // In this cached branch only a log line records the cached use. No
                    // cache-content event is reported.
                    ApiClient.fetchAdConfig(adId, messageToken, "floatAd", hashMap, pv, pvh, new AdLoader.FloatCallback(adLoader, adId));
                    SourcesResponse sourcesResponse = new SourcesResponse(configEntry.content);
                    Logger.logValue("当前请求走的是缓存配置：" + configEntry.content);
                    adLoader.showFloatAd(activity, adContainer, adId, sourcesResponse, bxAdListener, messageToken);
                }
            }
        } catch (Exception e) {
            Logger.logObject(e);
        }
    }

    /**
     * feat 加载信息流广告
     *
     * @param activity      页面
     * @param adView        广告视图
     * @param adId        广告位Id
     * @param bxAdvanceFeedListener  信息流广告回调
     */
    public void startAdvanceFeedAD(Activity activity, View adView, String adId, BXAdvanceFeedListener bxAdvanceFeedListener) {
        // The single-view form wraps the view in a one-element list and catches exceptions. A null
        // adView still becomes a list that holds one null.
        try {
            List<View> views = new ArrayList<>();
            views.add(adView);
            adLoader.loadAdvanceFeed(activity,views,adId,bxAdvanceFeedListener);
        } catch (Exception e) {
            Logger.logObject(e);
        }
    }

    /**
     * feat 加载信息流广告
     *
     * @param activity      页面
     * @param adViews       广告视图集合
     * @param adId        广告位Id
     * @param bxAdvanceFeedListener  信息流广告回调
     */
    public void startAdvanceFeedAD(Activity activity, List<View> adViews, String adId, BXAdvanceFeedListener bxAdvanceFeedListener) {
        // The list form forwards directly with no try block, so an exception from the loader
        // reaches the caller. Neither form checks arguments or reads frequency counts here.
        adLoader.loadAdvanceFeed(activity,adViews,adId,bxAdvanceFeedListener);
    }
    
    /**
     * feat 加载信息流广告
     *
     * @param activity               页面
     * @param adId                 广告位Id
     * @param nativeConfig           信息流渠道/规则配置
     * @param bxNativeAdListener     信息流回调
     */
    public void startNativeAD(Activity activity, String adId, BXConfig nativeConfig, BXNativeAdListener bxNativeAdListener) {
        // The token is created before the try so the catch can report an exception under the same
        // token as the earlier events.
        AdRequest adRequest = new AdRequest();
        String messageToken = TokenUtils.generateToken();
        try {
            if (activity == null) {
                Logger.logInfo("startNativeAD:activity should not be empty");
                Logger.logValue("startNativeAD方法参数错误：activity参数不能为空");
                return;
            }

            if (bxNativeAdListener == null) {
                Logger.logInfo("startNativeAD:bxNativeAdListener should not be null");
                return;
            }

            // Here the prepare event comes before the purge and the counts, unlike the button and
            // float paths, so a database failure is still preceded by a prepare event under this
            // token.
            AdLoader.reportEvent(messageToken, "nativeAd", BXConsts.EVENT_PREPARE_REQUEST, adId);
            //启动广告的时候按规则清理老的数据
            DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();

            //获取用户的广告数据
            HashMap<String,Integer> hashMap = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(adId);
            int pv = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfDay(), DayRange.endOfDay(),adId);
            int pvh = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfHour(), DayRange.endOfHour(),adId);

            // nativeConfig is not checked. A null value is passed to the loader as it is.
            ConfigTable.ConfigEntry configEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(BXConsts.BUSINESS_TYPE_NATIVE, adId);
            if (SdkState.isDebugMode() || configEntry == null) {
                // The same AdRequest instance goes to whichever of load or show runs.
                adLoader.loadNativeAd(activity, adId, nativeConfig, bxNativeAdListener, adRequest, configEntry, messageToken, hashMap, pv, pvh);
            } else {
                if (configEntry.isExpired(pv, pvh)) {
                    AdLoader.reportEvent(messageToken, "nativeAd", BXConsts.EVENT_CONFIG_CACHE_EXPIRED, adId);
                    adLoader.loadNativeAd(activity, adId, nativeConfig, bxNativeAdListener, adRequest, configEntry, messageToken, hashMap, pv, pvh);
                } else {
                    ApiClient.fetchAdConfig(adId, messageToken, "nativeAd", hashMap, pv, pvh, new AdLoader.NativeCallback(adLoader, adId));
                    SourcesResponse sourcesResponse = new SourcesResponse(configEntry.content);
                    Logger.logValue("当前请求走的是缓存配置：" + configEntry.content);
                    AdLoader.reportEvent(messageToken, "nativeAd", BXConsts.EVENT_CACHE_CONTENT, adId, " config = " + configEntry.content);
                    adLoader.showNativeAd(activity, adId, nativeConfig, sourcesResponse, bxNativeAdListener, adRequest, messageToken);
                }
            }
        } catch (Exception e) {
            // Exceptions are reported as an event carrying the token and written to the info log.
            // They are not passed to the object log.
            AdLoader.reportEvent(messageToken, "nativeAd", BXConsts.EVENT_EXCEPTION, adId, " error = " + e.toString());
            Logger.logInfo("startNativeAD error = " + e);
        }
    }

    /**
     * feat 加载开屏广告
     *
     * @param activity               页面
     * @param adContainer            广告容器
     * @param adId                 广告位Id
     * @param splashAdConfig         开屏广告配置
     * @param bxSplashAdListener     开屏广告回调
     */
    public void startSplashAD(Activity activity, ViewGroup adContainer, String adId, BXConfig splashAdConfig, BXSplashAdListener bxSplashAdListener) {
        // Splash does no argument check or frequency lookup here. All its inputs are wrapped in a
        // SplashTask handed to runAfterInit, and the token is generated now, at call time, not
        // when the task runs.
        String messageToken = TokenUtils.generateToken();
        adLoader.runAfterInit(new AdLoader.SplashTask(adLoader, activity, adContainer, messageToken, adId, splashAdConfig, bxSplashAdListener));
    }

    /**
     * feat 加载banner广告
     *
     * @param activity               页面
     * @param adContainer            广告容器
     * @param adId                 广告位Id
     * @param bannerAdConfig         banner广告配置
     * @param bxBannerAdListener     banner广告回调
     */
    public void startBannerAD(Activity activity, ViewGroup adContainer, String adId, BXConfig bannerAdConfig, @NonNull BXBannerListener bxBannerAdListener) {
        // @NonNull only informs tooling. The null check below is what stops a null listener at run
        // time.
        String messageToken = TokenUtils.generateToken();
        try {
            // One combined check covers the activity, the container and the listener.
            // bannerAdConfig and adId are not checked.
            if (activity == null || adContainer == null || bxBannerAdListener == null) {
                Logger.logInfo("startBannerAD:activity or container or bxBannerListener should not be empty");
                Logger.logValue("startBannerAD方法参数错误：activity或container或bxBannerListener参数不能为空");
                return;
            }

            //启动广告的时候按规则清理老的数据
            DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();
            HashMap<String,Integer> hashMap = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(adId);
            int pv = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfDay(), DayRange.endOfDay(),adId);
            int pvh = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfHour(), DayRange.endOfHour(),adId);

            // The prepare event follows the counts, so a database failure here reports only the
            // exception event.
            AdLoader.reportEvent(messageToken, "bannerAd", BXConsts.EVENT_PREPARE_REQUEST, adId);
            // A fresh AdRequest per call is shared by whichever of load or show runs.
            AdRequest adRequest = new AdRequest();
            ConfigTable.ConfigEntry configEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(BXConsts.BUSINESS_TYPE_BANNER, adId);
            if (SdkState.isDebugMode() || configEntry == null) {
                adLoader.loadBannerAd(activity, adContainer, adId, bannerAdConfig, bxBannerAdListener, adRequest, configEntry, messageToken, hashMap, pv, pvh);
            } else {
                if (configEntry.isExpired(pv, pvh)) {
                    AdLoader.reportEvent(messageToken, "bannerAd", BXConsts.EVENT_CONFIG_CACHE_EXPIRED, adId);
                    adLoader.loadBannerAd(activity, adContainer, adId, bannerAdConfig, bxBannerAdListener, adRequest, configEntry, messageToken, hashMap, pv, pvh);
                } else {
                    // BannerCallback receives only the loader and adId. The banner on screen comes
                    // from the cached config shown below.
                    ApiClient.fetchAdConfig(adId, messageToken, "bannerAd", hashMap, pv, pvh, new AdLoader.BannerCallback(adLoader, adId));
                    SourcesResponse sourcesResponse = new SourcesResponse(configEntry.content);
                    Logger.logValue("当前请求走的是缓存配置：" + configEntry.content);
                    AdLoader.reportEvent(messageToken, "bannerAd", BXConsts.EVENT_CACHE_CONTENT, adId, "config = " + configEntry.content);
                    adLoader.showBannerAd(activity, adContainer, bannerAdConfig, sourcesResponse, adId, bxBannerAdListener, adRequest, messageToken);
                }
            }
        } catch (Exception e) {
            // The exception is written to the info log and reported with the same token as the
            // prepare event.
            Logger.logInfo(e.toString());
            AdLoader.reportEvent(messageToken, "bannerAd", BXConsts.EVENT_EXCEPTION, adId,  "error = " + e.toString());
        }
    }

    /**
     * feat加载插屏广告
     *
     * @param activity                  页面
     * @param adId                    广告位Id
     * @param interstitialAdConfig      插屏广告配置
     * @param bxInterstitialAdListener  插屏广告回调
     */

    public void startInterstitialAD(Activity activity, String adId, BXConfig interstitialAdConfig, @NonNull BXInterstitialListener bxInterstitialAdListener) {
        // Follows the banner path, but with separate checks for the activity and the listener and
        // no container, since show receives no container.
        String messageToken = TokenUtils.generateToken();
        try {
            if (activity == null) {
                Logger.logInfo("startInterstitialAD:activity should not be empty");
                Logger.logValue("startInterstitialAD方法参数错误：activity参数不能为空");
                return;
            }

            if (bxInterstitialAdListener == null) {
                Logger.logInfo("startInterstitialAD:bxInterstitialListener should not be null");
                return;
            }

            //启动广告的时候按规则清理老的数据
            DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();
            //获取相关参数
            HashMap<String,Integer> hashMap = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(adId);
            int pv = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfDay(), DayRange.endOfDay(),adId);
            int pvh = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfHour(), DayRange.endOfHour(),adId);

            AdLoader.reportEvent(messageToken, "interstitialAd", BXConsts.EVENT_PREPARE_REQUEST, adId);
            AdRequest adRequest = new AdRequest();
            // The config is looked up by the interstitial business type and adId.
            ConfigTable.ConfigEntry configEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(BXConsts.BUSINESS_TYPE_INTERSTITIAL, adId);
            if (SdkState.isDebugMode() || configEntry == null) {
                adLoader.loadInterstitialAd(activity, adId, interstitialAdConfig, bxInterstitialAdListener, adRequest, configEntry, messageToken,hashMap,pv,pvh);
            } else {
                if (configEntry.isExpired(pv, pvh)) {
                    AdLoader.reportEvent(messageToken, "interstitialAd", BXConsts.EVENT_CONFIG_CACHE_EXPIRED, adId);
                    adLoader.loadInterstitialAd(activity, adId, interstitialAdConfig, bxInterstitialAdListener, adRequest, configEntry, messageToken,hashMap,pv,pvh);
                } else {
                    // The fetch runs with its own InterstitialCallback, and the cached config is
                    // shown right away.
                    ApiClient.fetchAdConfig(adId, messageToken, "interstitialAd", hashMap, pv, pvh, new AdLoader.InterstitialCallback(adLoader, adId));
                    SourcesResponse sourcesResponse = new SourcesResponse(configEntry.content);
                    Logger.logValue("当前请求走的是缓存配置：" + configEntry.content);
                    AdLoader.reportEvent(messageToken, "interstitialAd", BXConsts.EVENT_CACHE_CONTENT, adId, " config = " + configEntry.content);
                    adLoader.showInterstitialAd(activity, interstitialAdConfig, sourcesResponse, adId, bxInterstitialAdListener, adRequest, messageToken);
                }
            }
        } catch (Exception e) {
            // Errors are only reported as an event under this token. Nothing is logged locally.
            AdLoader.reportEvent(messageToken, "interstitialAd", BXConsts.EVENT_EXCEPTION, adId,  " error = " + e.toString());
        }
    }

    /**
     * feat 激励视频广告
     *
     * @param activity                     页面
     * @param adId                       广告位Id
     * @param rewardVideoAdConfig          激励视频广告配置
     * @param bxRewardVideoAdListener      激励视频广告回调
     */
    public void startRewardVideoAD(Activity activity, String adId, BXConfig rewardVideoAdConfig, @NonNull BXRewardVideoAdListener bxRewardVideoAdListener) {
        // Same cached-config path as interstitial, using the reward video business type and
        // RewardCallback.
        String messageToken = TokenUtils.generateToken();
        try {
            if (activity == null) {
                Logger.logInfo("startRewardVideoAD:activity should not be empty");
                Logger.logValue("startBannerAD方法参数错误：activity参数不能为空");
                return;
            }

            if (bxRewardVideoAdListener == null) {
                Logger.logInfo("startRewardVideoAD:bxRewardVideoAdListener should not be null");
                return;
            }
            //启动广告的时候按规则清理老的数据
            DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();
            //获取相关参数
            HashMap<String,Integer> hashMap  = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(adId);
            int pv = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfDay(), DayRange.endOfDay(),adId);
            int pvh = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfHour(), DayRange.endOfHour(),adId);

            AdLoader.reportEvent(messageToken, "rewardVideoAd", BXConsts.EVENT_PREPARE_REQUEST, adId);
            AdRequest adRequest = new AdRequest();

            // The lookup runs after the counts and the prepare event, so a failing lookup follows
            // both.
            ConfigTable.ConfigEntry configEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(BXConsts.BUSINESS_TYPE_REWARDVIDEO, adId);
            if (SdkState.isDebugMode() || configEntry == null) {
                adLoader.loadRewardVideoAd(activity,adId,rewardVideoAdConfig,bxRewardVideoAdListener,adRequest,configEntry,messageToken,hashMap,pv,pvh);
            } else {
                if (configEntry.isExpired(pv, pvh)) {
                    AdLoader.reportEvent(messageToken, "rewardVideoAd", BXConsts.EVENT_CONFIG_CACHE_EXPIRED, adId);
                    adLoader.loadRewardVideoAd(activity,adId,rewardVideoAdConfig,bxRewardVideoAdListener,adRequest,configEntry,messageToken,hashMap,pv,pvh);
                } else {
                    ApiClient.fetchAdConfig(adId, messageToken, "rewardVideoAd", hashMap, pv, pvh, new AdLoader.RewardCallback(adLoader, adId));
                    SourcesResponse sourcesResponse = new SourcesResponse(configEntry.content);

                    // Here the cache-content event is reported before the log line. The order has
                    // no effect on what is shown.
                    AdLoader.reportEvent(messageToken, "rewardVideoAd", BXConsts.EVENT_CACHE_CONTENT, adId, "config = " + configEntry.content);
                    Logger.logValue("当前请求走的是缓存配置：" + configEntry.content);
                    adLoader.showRewardVideoAd(activity, rewardVideoAdConfig, sourcesResponse, adId, bxRewardVideoAdListener, adRequest, messageToken);
                }
            }
        } catch (Exception e) {
            // Errors are both logged as an object and reported as an exception event.
            Logger.logObject(e);
            AdLoader.reportEvent(messageToken, "rewardVideoAd", BXConsts.EVENT_EXCEPTION, adId,  "error = " + e.toString());
        }
    }

    /**
     * feat 沉浸式插屏广告
     *
     * @param activity               页面
     * @param adId                 广告位Id
     * @param drawAdConfig           沉浸式插屏广告配置
     * @param bxDrawListener         沉浸式插屏广告回调
     */
    public void startDrawAD(Activity activity, String adId, BXConfig drawAdConfig, @NonNull BXDrawListener bxDrawListener) {
        // Same path again for draw ads, using the draw business type and DrawCallback. Errors are
        // reported and logged.
        String messageToken = TokenUtils.generateToken();
        try {
            if (activity == null) {
                Logger.logInfo("startDrawAd:activity should not be empty");
                Logger.logValue("startDrawAd方法参数错误：activity参数不能为空");
                return;
            }

            if (bxDrawListener == null) {
                Logger.logInfo("startDrawAd:bxDrawListener should not be null");
                return;
            }
            //启动广告的时候按规则清理老的数据
            DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();
            //获取相关参数
            HashMap<String,Integer> hashMap  = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(adId);
            int pv = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfDay(), DayRange.endOfDay(),adId);
            int pvh = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countBetween(DayRange.startOfHour(), DayRange.endOfHour(),adId);

            AdLoader.reportEvent(messageToken, "drawAd", BXConsts.EVENT_PREPARE_REQUEST, adId);
            AdRequest adRequest = new AdRequest();
            // A null result, like debug mode, always leads to a full load through loadDrawAd.
            ConfigTable.ConfigEntry configEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(BXConsts.BUSINESS_TYPE_DRAW, adId);
            if (SdkState.isDebugMode() || configEntry == null) {
                adLoader.loadDrawAd(activity,adId,drawAdConfig,bxDrawListener,adRequest,configEntry,messageToken,hashMap,pv,pvh);
            } else {
                if (configEntry.isExpired(pv, pvh)) {
                    AdLoader.reportEvent(messageToken, "drawAd", BXConsts.EVENT_CONFIG_CACHE_EXPIRED, adId);
                    adLoader.loadDrawAd(activity,adId,drawAdConfig,bxDrawListener,adRequest,configEntry,messageToken,hashMap,pv,pvh);
                } else {
                    ApiClient.fetchAdConfig(adId, messageToken, "drawAd", hashMap, pv, pvh, new AdLoader.DrawCallback(adLoader, adId));
                    SourcesResponse sourcesResponse = new SourcesResponse(configEntry.content);
                    Logger.logValue("当前请求走的是缓存配置：" + configEntry.content);
                    AdLoader.reportEvent(messageToken, "drawAd", BXConsts.EVENT_CACHE_CONTENT, adId, "config = " + configEntry.content);
                    adLoader.showDrawAd(activity,drawAdConfig,sourcesResponse,adId,bxDrawListener,adRequest,messageToken);
                }
            }
        } catch (Exception e) {
            // The report comes before the log, so the event is sent even if logging has trouble.
            AdLoader.reportEvent(messageToken, "drawAd", BXConsts.EVENT_EXCEPTION, adId,  "error = " + e.toString());
            Logger.logObject(e);
        }
    }

    /**
     * 设置标签
     *
     * @param bxTags 标签
     * @param tagLister 回调
     */
    public void setTag(BXTag[] bxTags, BXTagListener tagLister) {
        // A null array returns without calling the listener.
        if (bxTags != null) {
            JSONArray tagJSONArray = new JSONArray();
            int tagNum = 0;
            // Elements are checked in order, and the first one that fails ends the whole call with
            // nothing sent. Null elements are skipped and not counted.
            for (int i = 0; i < bxTags.length; i++) {
                if (bxTags[i] == null) continue;
                // The error code is given as the literal 50005, not as a named constant.
                if (bxTags[i].getName().length() > BXConsts.TAG_MAX_LENGTH) {
                    if (tagLister != null){
                        tagLister.onResult(50005,"单个标签长度超限");
                    }
                    return;
                }
                // Legality is checked only after length, so a tag that is both too long and
                // illegal gets the length error.
                if (!bxTags[i].verifyTagLegal()){
                    if (tagLister != null){
                        tagLister.onResult(BXConsts.TAG_RESULT_ILLEGAL_STRING,"标签不能包含以下特殊字符（\",\",\"|\",\"｜\",\"空格\",\"回车\"等）");
                    }
                    return;
                }
                // tagNum counts only non-null elements that passed both checks, so it can be
                // smaller than bxTags.length.
                tagNum++;
                tagJSONArray.put(bxTags[i].getName());
            }
            // The count limit is checked only after the loop, so a per-tag error is reported
            // before any count error. An empty or all-null array gives tagNum 0, passes, and sends
            // an empty array.
            if (tagNum > BXConsts.TAG_MAX_SIZE){
                if (tagLister != null){
                    tagLister.onResult(50005,"标签数量超限");
                }
                return;
            }
            // A cached timestamp of zero means no call has been accepted yet. Otherwise the new
            // time must be strictly more than 5000 ms later: after an accepted call at 10,000 ms,
            // a call at 15,000 is rejected and one at 15,001 is sent.
            long setTagTimestamp = System.currentTimeMillis();
            //两次设置标签间隔至少需要5秒
            if (SdkState.getCachedTimestamp() == 0 || setTagTimestamp > (SdkState.getCachedTimestamp() + 5 * 1000)){
                ApiClient.setTags(tagJSONArray, new AdLoader.TagCallback(adLoader,tagLister));
                // The timestamp is stored right after setTags is called, whatever its later
                // outcome. Rejected calls leave it unchanged, so they do not extend the wait.
                SdkState.setCachedTimestamp(setTagTimestamp);
            }else {
                if (tagLister != null){
                    // A null listener means a throttled call is dropped without any notice.
                    tagLister.onResult(BXConsts.TAG_INTERVAL_TOO_SMALL,"接口调用间隔太短");
                }
            }
        }
    }
    /**
     * 获取gtcId
     */
    public String getGtcId() {
        // Reads the cached value from SdkState. No request is made and the init state is not
        // checked.
        return SdkState.getCachedGtcId();
    }
}
