package com.zennerix.sdk.ad;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class BxmAdSDK {

    public static void init(Context context, BxmSDKConfig config) {
    }

    /**
     * Returns the same shared manager on every call.
     */
    public static BxmAdManager getBxmAdManager() {
        return AdManagerHolder.getManager();
    }

}
