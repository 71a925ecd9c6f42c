// Stand-in for the CSJ (Pangle) ad SDK's ad manager (returned by TTAdSdk.getAdManager()):
// createAdNative(Context) makes a loader bound to that context; getSDKVersion() names this stand-in.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    private static final String SDK_VERSION = "1.0.0";

    private Context appContext;

    TTAdManager() {
    }

    void init(Context context, TTAdConfig config) {
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context != null ? context : appContext);
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
