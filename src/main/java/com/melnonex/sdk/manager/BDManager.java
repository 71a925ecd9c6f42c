package com.melnonex.sdk.manager;

import android.content.Context;

import com.melnonex.sdk.adapi.DeviceUtils;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.BxmSDKConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the BDAdvance layer: keeps the context and app id, initialises the bxm SDK and
 * owns the one background executor the ad spots fetch their channel lists on.
 */
public class BDManager {

    private static volatile BDManager instance;

    private Context context;
    private String appId;
    private volatile boolean isInit = false;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private BDManager() {
    }

    public static BDManager getStance() {
        if (instance == null) {
            synchronized (BDManager.class) {
                if (instance == null) {
                    instance = new BDManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        BxmSDKConfig config = new BxmSDKConfig.Builder()
                .appId(appId)
                .appName(DeviceUtils.getAppName(this.context))
                .openDebug(BDAdvanceConfig.getInstance().isDebug())
                .build();
        BxmAdSDK.init(this.context, config);
        isInit = true;
    }

    public boolean issInit() {
        return isInit;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
