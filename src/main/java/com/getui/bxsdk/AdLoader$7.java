package com.getui.bxsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.adconfig.SourcesResponse;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.standardAd.AdRequest;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.ConfigTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.store.FrequencyTable;
import com.getui.bxsdk.util.DayRange;
import com.getui.bxsdk.util.Logger;

import java.util.HashMap;

    /**
     * This splash ad request validates its arguments, gathers frequency counts, then loads with
     * either a fresh config or the cached type-4 entry.
     */
    final class AdLoader$7 implements Runnable {
        final Activity activity;
        final ViewGroup container;
        final String appId;
        final String positionId;
        final BXConfig config;
        final BXSplashAdListener listener;
        final AdLoader loader;

        AdLoader$7(AdLoader _property, Activity _activity, ViewGroup _container, String _appId, String _positionId, BXConfig _config, BXSplashAdListener _listener) {
            super();
            this.loader = _property;
            this.activity = _activity;
            this.container = _container;
            this.appId = _appId;
            this.positionId = _positionId;
            this.config = _config;
            this.listener = _listener;
        }

        @Override
        public final void run() {
            try {
                // With a null activity or container the request returns early. The listener is
                // never called.
                if (activity == null || container == null) {
                    Logger.logInfo("startSplashAD:activity or container should not be empty");
                    Logger.logValue((Object) "startSplashAD方法参数错误：activity或container参数不能为空");
                    return;
                }
                AdLoader.reportEvent(appId, "splashAd", 1000, positionId);
                // Old frequency rows are purged first, so the per-key, day and hour counts only
                // cover retained records.
                DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).purgeOld();
                HashMap counts = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class).countsByKey(positionId);
                int dayFreq = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class)
                        .countBetween(DayRange.startOfDay(), DayRange.endOfDay(), positionId);
                int hourFreq = DatabaseRegistry.getTable(BxDatabase.class, FrequencyTable.class)
                        .countBetween(DayRange.startOfHour(), DayRange.endOfHour(), positionId);
                final AdRequest request = new AdRequest();
                ConfigTable.ConfigEntry configEntry = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).find(4, positionId);
                // In debug mode, or with no cached entry, the config is always fetched fresh. An
                // entry where isExpired(dayFreq, hourFreq) is true also fetches fresh, after
                // reporting 1116.
                if (SdkState.isDebugMode() || configEntry == null) {
                    AdLoader.loadSplashAd(loader, activity, container, positionId, config, listener, request, configEntry, appId, counts, dayFreq, hourFreq);
                } else if (configEntry.isExpired(dayFreq, hourFreq)) {
                    AdLoader.reportEvent(appId, "splashAd", 1116, positionId);
                    AdLoader.loadSplashAd(loader, activity, container, positionId, config, listener, request, configEntry, appId, counts, dayFreq, hourFreq);
                } else {
                    // 后台刷新配置
                    ApiClient.fetchAdConfig(positionId, appId, "splashAd", counts, dayFreq, hourFreq, new ApiClient.AdCallback() {
                        @Override
                        public final void onFailure() {
                        }

                        @Override
                        public final void onSuccess(String jsonData) {
                            try {
                                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, 4, positionId);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    SourcesResponse sourcesResponse = new SourcesResponse(configEntry.content);
                    Logger.logValue((Object) ("当前请求走的是缓存配置：" + configEntry.content));
                    AdLoader.reportEvent(appId, "splashAd", 1117, positionId, "content = " + configEntry.content);
                    AdLoader.loadSplashAdWithConfig(loader, activity, container, config, positionId, sourcesResponse, listener, request, appId);
                }
            } catch (Exception e) {
                // Exceptions are logged and reported as 1106. The listener is not notified.
                Logger.logInfo("load splash error = " + e.toString());
                AdLoader.reportEvent(appId, "splashAd", 1106, positionId);
            }
        }
    }
