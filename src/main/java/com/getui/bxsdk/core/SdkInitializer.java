/*
 * Keeps one shared SdkInitializer that, when built, probes with Class.forName which ad libraries
 * are on the classpath and records each in an available flag. The init methods and the two
 * Runnable tasks call into those libraries and store success or failure in the matching
 * initialized flag. CsjInitTask runs under initLock and signals initCondition when it ends, so
 * another thread can wait on the condition and then read csjInitialized; InMobiInitTask takes no
 * lock. Failures are logged and stored as false, never rethrown.
 */
package com.getui.bxsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.melnonex.sdk.manager.BDAdvanceConfig;
import com.melnonex.sdk.manager.BDManager;
import com.getui.bxsdk.util.AppMetaUtils;
import com.getui.bxsdk.util.Logger;
import com.inmobi.sdk.InMobiSdk;

import java.lang.reflect.Method;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 第三方厂商初始化器
 * <p>
 * 该类负责各广告SDK的初始化.
 *
 */
public class SdkInitializer {
    /**
     * The available flags are set only in the constructor, by the class probes; the initialized
     * flags are written by the init code.
     */
    public boolean baiduAvailable = false;
    public boolean bxmAvailable = false;

    public boolean baiduInitialized = false;
    private static volatile SdkInitializer instance = null;

    /**
     * Held by CsjInitTask around the TTAdSdk init; a thread that waits on initCondition must hold
     * it too.
     */
    public final ReentrantLock initLock = new ReentrantLock();

    public final Condition initCondition = this.initLock.newCondition();

    public boolean gdtAvailable = false;

    public boolean gdtInitialized = false;
    public boolean csjAvailable = false;
    public boolean csjInitialized = false;
    public boolean inmobiAvailable = false;
    public boolean inmobiInitialized = false;

    private SdkInitializer() {
        try {
            // Each probe stands alone, so a missing library leaves only its own flag false.
            // initBaidu loads a different class, com.baidu.mobads.AdView, and catches the error if
            // it is absent.
            Class.forName("com.melnonex.sdk.manager.BDManager");
            this.bxmAvailable = true;
        } catch (ClassNotFoundException ignore) {
        }
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            this.csjAvailable = true;
        } catch (ClassNotFoundException ignore) {
        }
        try {
            Class.forName("com.baidu.mobad.feeds.BaiduNativeManager");
            this.baiduAvailable = true;
        } catch (ClassNotFoundException ignore) {
        }
        try {
            Class.forName("com.qq.e.comm.managers.GDTADManager");
            this.gdtAvailable = true;
        } catch (ClassNotFoundException ignore) {
        }
        try {
            Class.forName("com.inmobi.sdk.InMobiSdk");
            this.inmobiAvailable = true;
        } catch (ClassNotFoundException ignore) {
        }
    }

    /**
     * The volatile field lets threads that find it non-null skip the lock and still see a fully
     * built object. The second null check stops two threads that both passed the first from
     * building two.
     */
    public static SdkInitializer getInstance() {
        if (instance == null) {
            // 双重锁定(DCL)
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Static, and it does not check bxmAvailable; the Throwable catch covers any failure in the
     * BDManager calls, with a log line only. Success is recorded by BDManager's own issInit, so
     * calls after a success do nothing.
     */
    public static void initBxm() {
        try {
            // Runs only when BDManager reports it is not yet initialized and a Getui app id
            // exists. An empty app id skips init without any log line.
            if (!BDManager.getStance().issInit() && !TextUtils.isEmpty(SdkState.getCachedGetuiAppId())) {
                BDManager.getStance().init(SdkState.getContext(), SdkState.getCachedGetuiAppId());

                // 设置调试模式
                BDAdvanceConfig.getInstance().setDebug(SdkState.isDebugMode());
                Logger.logInfo("BXM 初始化成功");
            }
        } catch (Throwable t) {
            Logger.logInfo("BXM 初始化失败");

        }
    }

    /**
     * Has no catch of its own, so a failure in BDManager reaches the caller.
     */
    public static boolean isBxmInitialized() {
        return BDManager.getStance().issInit();
    }

    /**
     * 初始化GT3
     */
    public final void initBaidu() {
        try {
            // Skips when init is already done or when the probe found no library, so a successful
            // init runs only once.
            if (!baiduInitialized && baiduAvailable) {
                if (!TextUtils.isEmpty(SdkState.getBaiduAppId())) {
                    final Class<?> adViewClass = Class.forName("com.baidu.mobads.AdView");
                    // Reflection avoids a compile-time link to that library. invoke gets a null
                    // receiver, so setAppSid is called as a static method.
                    Method setAppSidMethod = adViewClass.getMethod("setAppSid", Context.class, String.class);
                    setAppSidMethod.invoke(null, SdkState.getContext(), SdkState.getBaiduAppId());
                    baiduInitialized = true;
                    Logger.logInfo("GT3 初始化成功");
                } else {
                    // An empty Baidu app id leaves the flag false, so a later call can try again.
                    baiduInitialized = false;
                    Logger.logInfo("GT3 初始化失败");
                }
            }
        } catch (Throwable t) {
            Logger.logInfo("GT3 初始化失败");

            baiduInitialized = false;
        }
    }

    public static final class CsjInitTask implements Runnable {

        final SdkInitializer initializer;

        final TTAdConfig config;

        public CsjInitTask(SdkInitializer initializer, TTAdConfig config) {
            this.initializer = initializer;
            this.config = config;
        }

        public void run() {
            // Locked before init so a waiter that holds the lock while it checks csjInitialized
            // cannot miss the signal sent at the end.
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

    public static final class InMobiInitTask implements Runnable {

        final SdkInitializer initializer;

        public InMobiInitTask(SdkInitializer initializer) {
            this.initializer = initializer;
        }

        public void run() {
            try {
                // The app id is read from app metadata on each run, not from a SdkState cache.
                InMobiSdk.init(SdkState.getContext().getApplicationContext(),
                        AppMetaUtils.getInmobiAppId(SdkState.getContext()));
                if (SdkState.isDebugMode()) {
                    InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                } else {
                    InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
                }
                // From here on, SdkState.setDebugMode also changes the InMobi log level.
                this.initializer.inmobiInitialized = true;
                Logger.logInfo("Inmobi 初始化成功");

            } catch (Throwable t) {
                this.initializer.inmobiInitialized = false;
                Logger.logInfo("Inmobi 初始化失败");

            }
        }
    }
}
