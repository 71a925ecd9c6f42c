// Stand-in for the GDT ad SDK's SDKStatus: getSDKVersion() names this stand-in's version.
package com.qq.e.comm.managers.status;

public class SDKStatus {

    private static final String SDK_VERSION = "1.0.0";

    private SDKStatus() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
