package com.getui.bxsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.adconfig.SourcesResponse;
import com.getui.bxsdk.standardAd.AdRequest;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.ConfigTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.util.Logger;

    /**
     * This callback for a fresh splash config fetch falls back to the cached entry captured when
     * the request started.
     */
    final class AdLoader$8 implements ApiClient.AdCallback {
        final ConfigTable.ConfigEntry cached;
        final Activity activity;
        final ViewGroup container;
        final BXConfig config;
        final String positionId;
        final BXSplashAdListener listener;
        final AdRequest request;
        final String appId;
        final AdLoader loader;

        AdLoader$8(AdLoader _property, ConfigTable.ConfigEntry _configEntry, Activity _activity,
                   ViewGroup _container, BXConfig _config, String _positionId,
                   BXSplashAdListener _listener, AdRequest _request, String _appId) {
            super();
            this.loader = _property;
            this.cached = _configEntry;
            this.activity = _activity;
            this.container = _container;
            this.config = _config;
            this.positionId = _positionId;
            this.listener = _listener;
            this.request = _request;
            this.appId = _appId;
        }

        @Override
        public final void onFailure() {
            // On failure with a cached entry, the ad loads from cached content and 1110 is
            // reported. Without one, the listener gets loadError(-1) and 1109 is reported.
            if (this.cached != null) {
                SourcesResponse sourcesResponse = new SourcesResponse(this.cached.content);
                Logger.logValue((Object) ("服务端请求失败，当前请求走的是缓存配置：" + this.cached.content));
                AdLoader.loadSplashAdWithConfig(loader, this.activity, this.container, this.config, this.positionId,
                        sourcesResponse, this.listener, this.request, this.appId);
                AdLoader.reportEvent(this.appId, "splashAd", 1110, this.positionId, "cache config = " + this.cached.content);
            } else {
                if (this.listener != null) {
                    this.listener.loadError(-1, "syncSplashConfig failed");
                }
                AdLoader.reportEvent(this.appId, "splashAd", 1109, this.positionId);
            }
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                SourcesResponse sourcesResponse = new SourcesResponse(jsonData);
                // The ad loads before the response is saved as type 4. If loading throws, the save
                // is skipped.
                AdLoader.loadSplashAdWithConfig(loader, this.activity, this.container, this.config, this.positionId,
                        sourcesResponse, this.listener, this.request, this.appId);
                DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class).save(jsonData, 4, this.positionId);
            } catch (Exception e) {
                // Parse, load or save errors report 1111 with the raw response. The listener is
                // not told.
                Logger.logInfo("syncSplashConfig error = " + e.toString());
                AdLoader.reportEvent(this.appId, "splashAd", 1111, this.positionId,
                        "error = " + e.toString() + " response = " + jsonData);
            }
        }
    }
