package com.getui.bxsdk.core;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.getui.bxsdk.util.Logger;

public final class SdkInitializer$1 implements Runnable {

    final SdkInitializer initializer;

    final TTAdConfig config;

    public SdkInitializer$1(SdkInitializer initializer, TTAdConfig config) {
        this.initializer = initializer;
        this.config = config;
    }

    public void run() {
        // The lock is held for the whole init because the Condition can only be signalled while it
        // is held.
        this.initializer.initLock.lock();
        try {
            TTAdSdk.init(SdkState.getContext().getApplicationContext(), this.config);
            this.initializer.csjInitialized = true;

            Logger.logInfo("CSJ 初始化成功");

        } catch (Throwable t) {
            t.printStackTrace();
            Logger.logInfo("CSJ 初始化失败");
            this.initializer.csjInitialized = false;
        } finally {
            // 通知等待的线程
            this.initializer.initCondition.signal();
            this.initializer.initLock.unlock();
        }
    }
}
