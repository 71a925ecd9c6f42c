/*
 * Entry point: init copies the app id, name and debug flag from a BxmSDKConfig into static state
 * and posts an init request, and getBxmAdManager returns the shared manager from AdManagerHolder.
 */
package com.zennerix.sdk.ad;

import android.content.Context;
import android.support.annotation.Keep;

import com.melnonex.sdk.adapi.AdRequestBuilder;
import com.melnonex.sdk.adapi.ApiUrls;
import com.melnonex.sdk.adapi.HttpRequests;
import com.zennerix.sdk.ad.util.BxmLog;

@Keep
public class BxmAdSDK {

    private static String appId;
    private static String appName;

    public static void init(Context context, BxmSDKConfig config) {
        // config must be non-null; its values are read once here, so editing the config after init
        // has no effect on this class.
        appId = config.getAppId();
        appName = config.getAppName();
        BxmLog.isDebug = config.isOpenDebug();
        // The reply is not used.
        HttpRequests.post(ApiUrls.initUrl(), AdRequestBuilder.buildInitRequest(context, appId), new HttpRequests.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                BxmLog.debug("init " + result);
            }

            @Override
            public void onFailure(int code, String msg) {
                BxmLog.debug("init failed " + code + " " + msg);
            }
        });
    }

    public static BxmAdManager getBxmAdManager() {
        return AdManagerHolder.getManager();
    }

}
