// Stand-in for the InMobi SDK's entry class: init with an account id, log level, version.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

    private static volatile String accountId;
    private static volatile LogLevel logLevel = LogLevel.NONE;

    private InMobiSdk() {
    }

    public static void init(Context context, String id) {
        accountId = id;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static String getVersion() {
        return "7.0.0";
    }

    public enum LogLevel {
        DEBUG, NONE
    }
}
