package com.zennerix.sdk.ad.util;

import android.util.Log;

/**
 * Logcat output of the bxm layer; the debug, info and plain lines only when isDebug is set.
 */
public class BxmLog {

    private static final String TAG = "BxmLog";

    public static boolean isDebug = false;

    public static void log(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    public static void logError(Throwable e) {
        error(e);
    }
}
