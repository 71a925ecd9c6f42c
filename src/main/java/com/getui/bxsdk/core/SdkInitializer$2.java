package com.getui.bxsdk.core;

import com.getui.bxsdk.util.AppMetaUtils;
import com.getui.bxsdk.util.Logger;
import com.inmobi.sdk.InMobiSdk;

public final class SdkInitializer$2 implements Runnable {

    final SdkInitializer initializer;

    public SdkInitializer$2(SdkInitializer initializer) {
        this.initializer = initializer;
    }

    /**
     * inmobiInitialized becomes true only after init and the log level both succeed. Any Throwable
     * leaves it false. SdkState.setDebugMode re-applies the log level only when this flag is true.
     */
    public void run() {
        try {
            InMobiSdk.init(SdkState.getContext().getApplicationContext(),
                    AppMetaUtils.getInmobiAppId(SdkState.getContext()));
            if (SdkState.isDebugMode()) {
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            } else {
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
            }
            this.initializer.inmobiInitialized = true;
            Logger.logInfo("Inmobi 初始化成功");

        } catch (Throwable t) {
            this.initializer.inmobiInitialized = false;
            Logger.logInfo("Inmobi 初始化失败");

        }
    }
}
