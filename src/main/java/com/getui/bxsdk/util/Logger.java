/*
 * Writes SDK messages to logcat under BXConsts.LOG_TAG at fixed levels: info, debug for values and
 * timers, warn for traces and load failures, error for objects, exceptions and messages. Each
 * method checks the debug flag on every call, so switching it takes effect at once. Text goes
 * through String.valueOf, so a null argument prints "null" rather than throwing.
 */
package com.getui.bxsdk.util;

import android.util.Log;

import com.getui.bxsdk.core.BXConsts;
import com.getui.bxsdk.core.SdkState;

/**
 * Logcat output of the SDK, written only in debug mode (SdkState.isDebugMode). Network numbers
 * follow BXConsts.TYPE_*: -1 global, 0 bxm, 1 CSJ, 2 GDT, 3 Baidu, 4 InMobi.
 */
public final class Logger {

    public static void logInfo(String msg) {
        if (SdkState.isDebugMode()) {
            Log.i(BXConsts.LOG_TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (SdkState.isDebugMode()) {
            // The tag is appended to LOG_TAG, so tag "Net" logs under LOG_TAG followed by "Net".
            Log.i(BXConsts.LOG_TAG + tag, String.valueOf(msg));
        }
    }

    public static void logValue(Object value) {
        if (SdkState.isDebugMode()) {
            Log.d(BXConsts.LOG_TAG, String.valueOf(value));
        }
    }

    public static void logTrace(String msg) {
        if (SdkState.isDebugMode()) {
            Log.w(BXConsts.LOG_TAG, String.valueOf(msg));
        }
    }

    public static void logObject(Object value) {
        if (SdkState.isDebugMode()) {
            // A Throwable is also passed as the third argument, so its stack trace is printed.
            if (value instanceof Throwable) {
                Log.e(BXConsts.LOG_TAG, String.valueOf(value), (Throwable) value);
            } else {
                Log.e(BXConsts.LOG_TAG, String.valueOf(value));
            }
        }
    }

    public static void logException(Throwable t) {
        if (SdkState.isDebugMode()) {
            Log.e(BXConsts.LOG_TAG, String.valueOf(t), t);
        }
    }

    public static void logMessage(String msg) {
        if (SdkState.isDebugMode()) {
            Log.e(BXConsts.LOG_TAG, String.valueOf(msg));
        }
    }

    public static void logLoadFailure(String network, String id, String reason) {
        if (SdkState.isDebugMode()) {
            // For "csj", "123" and "timeout" this writes "csj load failed, id = 123, reason =
            // timeout".
            Log.w(BXConsts.LOG_TAG, network + " load failed, id = " + id + ", reason = " + reason);
        }
    }

    public static void logTimerStart(long ms, int network) {
        if (SdkState.isDebugMode()) {
            // ms 3000 with network BXConsts.TYPE_GDT logs "gdt timer start: 3000 ms".
            Log.d(BXConsts.LOG_TAG, networkName(network) + " timer start: " + ms + " ms");
        }
    }

    public static void logTimerEnd(int network) {
        if (SdkState.isDebugMode()) {
            Log.d(BXConsts.LOG_TAG, networkName(network) + " timer end");
        }
    }

    private static String networkName(int network) {
        switch (network) {
            case BXConsts.TYPE_BXM:
                return "bxm";
            case BXConsts.TYPE_CSJ:
                return "csj";
            case BXConsts.TYPE_GDT:
                return "gdt";
            case BXConsts.TYPE_BD:
                return "bd";
            case BXConsts.TYPE_IM:
                return "inmobi";
            // Any number without a case, such as 7, is also named "global".
            default:
                return "global";
        }
    }
}
