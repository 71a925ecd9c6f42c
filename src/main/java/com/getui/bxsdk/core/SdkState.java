/*
 * Keeps process-wide SDK state in static fields: the application context, debug mode, and cached
 * ids and timestamps. Several getters fill their cache lazily when it is empty, from database
 * tables via DatabaseRegistry, from app metadata or from PrefsHelper, so setContext must run
 * before those reads. setDebugMode passes the mode to InMobi and BDManager once they report init.
 * markReported and isReported write and check per-ad reported markers in AdNewTable.
 */
package com.getui.bxsdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.melnonex.sdk.manager.BDAdvanceConfig;
import com.getui.bxsdk.store.AdNewTable;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.DataTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.util.AppMetaUtils;
import com.getui.bxsdk.util.PrefsHelper;
import com.inmobi.sdk.InMobiSdk;

/**
 * SDK状态管理类
 */
public final class SdkState {

    /**
     * Changed only through setInitialized; nothing in this class reads it for its own logic.
     */
    private static boolean initialized = false;

    // Application上下文
    private static Context appContext;

    // 是否 Debug 模式
    public static boolean debugMode = false;

    // 缓存
    private static String cachedOaid = "";

    private static String cachedGtcId = "";

    private static String cachedGetuiAppId = "";

    /**
     * Zero means not set in memory; getLiveDataTimestamp then reads the stored value.
     */
    private static long liveDataTimestamp = 0L;


    private static long cachedTimestamp = 0L;

    private static String cachedCid = "";

    /**
     * Has no initializer, unlike the other caches. getBaiduAppId treats null and empty alike.
     */
    private static String cachedBaiduAppId;

    public static byte[] payload = null;

    public static long getCachedTimestamp() {
        return cachedTimestamp;
    }

    public static void setCachedTimestamp(final long cachedTimestamp) {
        SdkState.cachedTimestamp = cachedTimestamp;
    }


    public static String getBaiduAppId() {
        if (TextUtils.isEmpty(cachedBaiduAppId)) {
            // An empty value is not remembered as loaded, so every call reads the table again
            // until a non-empty id turns up.
            return cachedBaiduAppId = DatabaseRegistry.getTable(BxDatabase.class, DataTable.class).baiduAppId;
        }
        return cachedBaiduAppId;
    }


    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(final boolean initialized) {
        SdkState.initialized = initialized;
    }


    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        // Keeps the application context, so a passed Activity is not held for the life of the
        // process; a null context throws here.
        SdkState.appContext = context.getApplicationContext();
    }


    public static boolean isDebugMode() {
        return debugMode;
    }


    public static void setDebugMode(boolean debugMode) {
        try {
            // 设置调试模式
            SdkState.debugMode = debugMode;
            // The InMobi log level changes only after InMobi init. Before that, SdkInitializer.InMobiInitTask
            // applies debugMode at init time. debugMode is stored before any call that could
            // throw, so a swallowed exception still keeps the new value.
            if (SdkInitializer.getInstance().inmobiInitialized) {
                if (debugMode) {
                    InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                } else {
                    InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
                }
            }


            // Its result is not used; the check below goes through the static isBxmInitialized.
            SdkInitializer.getInstance();
            // Before BDManager reports init, initBxm applies the debug mode itself when it runs.
            if (SdkInitializer.isBxmInitialized()) {
                BDAdvanceConfig.getInstance().setDebug(debugMode);
            }
        } catch (Exception ignore) {
        }
    }

    public static String getCachedGtcId() {
        // Same lazy fill as getBaiduAppId: while the value is empty, every call reads DataTable
        // again.
        if (TextUtils.isEmpty(cachedGtcId)) {
            cachedGtcId = DatabaseRegistry.getTable(BxDatabase.class, DataTable.class).gtcId;
        }
        return cachedGtcId;
    }

    public static void setCachedGtcId(final String value) {
        // The in-memory value changes even when the database write fails. dataTable.gtcId follows
        // only when replace does not return -1.
        cachedGtcId = value;
        DataTable dataTable = DatabaseRegistry.getTable(BxDatabase.class, DataTable.class);
        try {
            final ContentValues contentValues = new ContentValues();
            // Column "a" always gets 1 and "b" gets the new id; replace's result decides whether
            // the table's own field is updated.
            contentValues.put("a", 1);
            contentValues.put("b", value);
            final long insertResult = dataTable.replace(contentValues);
            if (insertResult != -1) {
                dataTable.gtcId = value;
            }
        } catch (Exception ignore) {
        }
    }

    public static void markReported(final String positionId, final String adType, final int sourceType) {
        AdNewTable adNewTable = DatabaseRegistry.getTable(BxDatabase.class, AdNewTable.class);
        // The key is built from the position id, ad type and source type, so one position gets a
        // separate marker for each type and source.
        String cacheKey = AdNewTable.buildKey(positionId, adType, sourceType);
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("a", cacheKey);
            contentValues.put("b", "1");
            // The shared AdNewTable.cache is updated only after the database write succeeds, so
            // this method never caches a marker the write failed to store. A failure is swallowed
            // and leaves the ad unmarked.
            final long insertResult = adNewTable.replace(contentValues);
            if (insertResult != -1) {
                AdNewTable.cache.put(cacheKey, "1");
            }
        } catch (Exception ignore) {
        }
    }

    public static boolean isReported(final String positionId, final String adType, final int sourceType) {
        AdNewTable adNewTable = DatabaseRegistry.getTable(BxDatabase.class, AdNewTable.class);
        // Takes the same three parts that markReported turns into a key.
        return adNewTable.exists(positionId, adType, sourceType);
    }


    public static String getCachedOaid() {
        return cachedOaid;
    }


    public static void setCachedCid(final String cid) {
        SdkState.cachedCid = cid;
    }

    public static String getCachedCid() {
        return cachedCid;
    }


    public static void setCachedOaid(final String cachedOaid) {
        SdkState.cachedOaid = cachedOaid;
    }

    // 获取 livedata 时间戳（为0时从本地存储读取）
    public static long getLiveDataTimestamp() {
        // The stored value is returned but not kept in the field, so each call reads PrefsHelper
        // until setLiveDataTimestamp sets a non-zero value.
        if (liveDataTimestamp == 0) {
            return PrefsHelper.getInstance(appContext).getLong("livedata_timestamp");
        }
        return liveDataTimestamp;
    }


    public static void setLiveDataTimestamp(long liveDataTimestamp) {
        SdkState.liveDataTimestamp = liveDataTimestamp;
        // Writes memory and storage together, so the value outlives the process; appContext must
        // already be set.
        PrefsHelper.getInstance(appContext).putLong("livedata_timestamp", liveDataTimestamp);
    }


    public static String getCachedGetuiAppId() {
        if (TextUtils.isEmpty(cachedGetuiAppId)) {
            // Read from app metadata on demand. An empty result is tried again on the next call,
            // and initBxm skips init while it stays empty.
            cachedGetuiAppId = AppMetaUtils.getGetuiAppId(appContext);
        }
        return cachedGetuiAppId;
    }
}
