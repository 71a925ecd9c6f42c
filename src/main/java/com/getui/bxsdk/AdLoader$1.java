package com.getui.bxsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.core.RemoteConfig;
import com.getui.bxsdk.core.SdkInitializer;
import com.getui.bxsdk.core.SdkInitializer$1;
import com.getui.bxsdk.core.SdkInitializer$2;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.settings.SettingsInitializer;
import com.getui.bxsdk.store.AdNewTable;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.ConfigTable;
import com.getui.bxsdk.store.DataTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.store.FrequencyTable;
import com.getui.bxsdk.store.LogTable;
import com.getui.bxsdk.util.AppInfoUtils;
import com.getui.bxsdk.util.AppMetaUtils;
import com.getui.bxsdk.util.Logger;
import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.inmobi.sdk.InMobiSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;

import java.io.File;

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
    final class AdLoader$1 implements Runnable {
        /**
         * The loader, context and app key are captured so the whole init sequence can run on a
         * worker thread.
         */
        final Context context;
        final String appKey;
        final AdLoader loader;

        AdLoader$1(AdLoader _property, Context _context, String _appKey) {
            super();
            this.loader = _property;
            this.context = _context;
            this.appKey = _appKey;
        }

        @Override
        public final void run() {
            try {
                SettingsInitializer.init();
                DatabaseRegistry.register(this.context, BxDatabase.class, DataTable.class, LogTable.class, ConfigTable.class, AdNewTable.class, FrequencyTable.class);
                // This is read before any fetch, so the GTC callback compares the new ID against
                // the ID cached when init started.
                final String cachedAppId = SdkState.getCachedAppId();

                // This must run before the SDK branches below, because each branch is gated by a
                // RemoteConfig flag.
                ApiClient.fetchConfig(this.context);

                final SdkInitializer sdkInit = SdkInitializer.getInstance();

                // Each network SDK starts only if it is not yet initialized and its remote flag is
                // on, so running this task again skips SDKs already started.
                if (!SdkInitializer.isBxmInitialized() && RemoteConfig.bxmInit) {
                    SdkInitializer.initBxm();
                }
                if (!sdkInit.baiduInitialized && RemoteConfig.bdInit) {
                    sdkInit.initBaidu();
                }
                if (!sdkInit.csjInitialized && RemoteConfig.csjInit) {
                    // csjAvailable must also be true. The lock has to be held for await. This
                    // thread then blocks until csjInitCondition is signalled after
                    // SdkInitializer$1 is posted to the main thread.
                    if (!sdkInit.csjInitialized && sdkInit.csjAvailable) {
                        try {
                            sdkInit.csjLock.lock();
                            TTAdConfig ttAdConfig = new TTAdConfig.Builder().appId(AppMetaUtils.getCsjAppId(SdkState.getContext()))
                                    .appName(AppInfoUtils.getAppName(SdkState.getContext())).supportMultiProcess(true)
                                    .build();
                            // 在主线程初始化穿山甲，并等待其完成
                            new Handler(Looper.getMainLooper()).post(new SdkInitializer$1(sdkInit, ttAdConfig));
                            sdkInit.csjInitCondition.await();
                        } catch (Exception e) {
                            // An exception while building or waiting leaves csjInitialized false.
                            // The finally block always releases csjLock.
                            Logger.logInfo("CSJ 初始化失败");
                            sdkInit.csjInitialized = false;
                        } finally {
                            sdkInit.csjLock.unlock();
                        }
                    }
                }
                if (!sdkInit.bxmInitialized && RemoteConfig.gdtInit) {
                    try {
                        // Throwable is caught rather than Exception, so class-loading errors from
                        // a missing GDT library end here instead of aborting init.
                        if (!sdkInit.bxmInitialized && sdkInit.gdtAvailable) {
                            GDTADManager.getInstance().initWith(SdkState.getContext(), AppMetaUtils.getGdtAppId(SdkState.getContext()));
                            sdkInit.bxmInitialized = true;
                            Logger.logInfo("GDT 初始化成功");
                        }
                    } catch (Throwable t) {
                        Logger.logInfo("GDT 初始化失败");
                        sdkInit.bxmInitialized = false;
                    }
                }
                if (!sdkInit.inmobiInitialized && RemoteConfig.inmobiInit) {
                    try {
                        if (!sdkInit.inmobiInitialized && sdkInit.inmobiAvailable) {
                            File soFile;
                            int soFound;
                            // InMobi starts only when libIMMMASignature.so exists in the app's
                            // native library dir. soFound is a 0/1 flag for that check.
                            if (!(soFile = new File(SdkState.getContext().getApplicationInfo().nativeLibraryDir,
                                    "libIMMMASignature.so")).exists()) {
                                Logger.logTrace("InMobi SO库缺失：" + "libIMMMASignature.so not found in path: " + soFile.getAbsolutePath());
                                soFound = 0;
                            } else {
                                soFound = 1;
                            }
                            if (soFound != 0) {
                                // The flag is set before posting, so it reads true even though
                                // SdkInitializer$2 has not yet run on the main thread.
                                sdkInit.inmobiInitialized = true;
                                // InMobi 在主线程初始化
                                new Handler(Looper.getMainLooper()).post(new SdkInitializer$2(sdkInit));
                            } else {
                                Logger.logInfo("Inmobi 初始化失败");
                                sdkInit.inmobiInitialized = false;
                            }
                        }
                    } catch (Throwable t) {
                        Logger.logInfo("Inmobi 初始化失败");
                        sdkInit.inmobiInitialized = false;
                    }
                }

                // This sends the pre-GTC cached ID. onSuccess sends again if the GTC ID differs.
                ApiClient.fetchThirdAppInfo(this.appKey, cachedAppId, "BX-2.3.0.0");

                AdLoader.postInitSetup(this.loader);

                // LogTable must have been registered above before its cached logs can be read.
                ApiClient.uploadCachedLogs(DatabaseRegistry.getTable(BxDatabase.class, LogTable.class).cachedLogs);

                // GTC ID 变化时重新拉取配置
                GtcManager.getInstance().init(this.context, new GtcIdCallback.Stub() {
                    public final void onFailure(final String errorMessage) {
                        Logger.logTrace(errorMessage);
                    }

                    public final void onSuccess(final String gtcId) {
                        try {
                            Logger.logValue((Object) ("obtain gtcid:" + gtcId));
                            // A null gtcId throws here and is only logged. initState then stays
                            // unset and notifyInitDone is skipped.
                            if (!gtcId.equals(cachedAppId)) {
                                SdkState.setCachedAppId(gtcId);
                                ApiClient.fetchConfig(context);
                                ApiClient.fetchThirdAppInfo(appKey, SdkState.getCachedAppId(), "BX-2.3.0.0");
                                AdLoader.applyGtcId(loader, context, true);
                            } else {
                                AdLoader.applyGtcId(loader, context, false);
                            }
                            // initState becomes 2 only on GTC success. onFailure only logs.
                            loader.initState.set(2);
                            AdLoader.notifyInitDone(loader);
                        } catch (Throwable t) {
                            Logger.logObject((Object) t);
                        }
                    }
                });

                // This integration report is best-effort. Its Throwable is swallowed so it cannot
                // reach the outer handler and reset initState.
                final SdkInitializer finalInit = SdkInitializer.getInstance();
                try {
                    StringBuilder sdkCheckMsg = new StringBuilder();
                    sdkCheckMsg.append("检查集成情况: 变现SDK：").append(BXManager.getInstance().getVersion()).append("\n");
                    if (finalInit.bxmAvailable) {
                        sdkCheckMsg.append("检查集成情况:已集成BXM SDK-v2.4.0\n");
                    }
                    if (finalInit.csjAvailable) {
                        sdkCheckMsg.append("检查集成情况:已集成 CSJ SDK-v").append(TTAdSdk.getAdManager().getSDKVersion()).append("\n");
                    }
                    if (finalInit.gdtAvailable) {
                        sdkCheckMsg.append("检查集成情况:已集成 GDT SDK-v").append(SDKStatus.getSDKVersion()).append("\n");
                    }
                    if (finalInit.baiduAvailable) {
                        sdkCheckMsg.append("检查集成情况:已集成 GT3 SDK\n");
                    }
                    if (finalInit.inmobiAvailable) {
                        sdkCheckMsg.append("检查集成情况:").append("已集成InMobi SDK-v").append(InMobiSdk.getVersion()).append("\n");
                    }
                    sdkCheckMsg.append("检查集成情况:已集成GTC-vGTC-3.1.0.0");
                    Log.i("BXSDK", sdkCheckMsg.toString());
                } catch (Throwable t) {
                    // 忽略异常
                }
            } catch (Throwable t) {
                // Any failure before this point resets initState to 0 and drops queued tasks
                // instead of running them.
                this.loader.initState.set(0);
                AdLoader.pendingTasks.clear();
                Logger.logInfo("init failed: " + t.getMessage());
                Logger.logObject((Object) t);
            }
        }
    }
