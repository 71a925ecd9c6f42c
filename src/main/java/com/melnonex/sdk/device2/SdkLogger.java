package com.melnonex.sdk.device2;

import android.util.Log;

import com.melnonex.sdk.manager.BDAdvanceConfig;

/**
 * Logcat output of the BDAdvance layer, written only in debug mode.
 */
public class SdkLogger {

    private static final String TAG = "BDAdvance";

    public static void logDebug(String msg) {
        if (BDAdvanceConfig.getInstance().isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        if (BDAdvanceConfig.getInstance().isDebug()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
