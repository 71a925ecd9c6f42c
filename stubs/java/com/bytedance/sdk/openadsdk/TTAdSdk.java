// Stand-in for the CSJ (Pangle) ad SDK's entry point TTAdSdk: init(Context, TTAdConfig) keeps the
// application context and config; getAdManager() gives the (never null) ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        AD_MANAGER.init(context, config);
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
