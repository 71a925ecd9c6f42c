package com.melnonex.sdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.melnonex.sdk.adapi.HttpRequests;
import com.melnonex.sdk.device2.SdkLogger;

/**
 * Sends tracking URLs (impression, click, video and download trackers) with one GET each.
 */
public class AdReporter {

    private static final AdReporter instance = new AdReporter();

    private AdReporter() {
    }

    public static AdReporter getInstance() {
        return instance;
    }

    /**
     * A null array and null or empty entries are skipped.
     */
    public void reportUrls(Context context, String[] urls) {
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            HttpRequests.get(url, new HttpRequests.ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    SdkLogger.logDebug("report failed: " + url + " " + code);
                }
            });
        }
    }

    /**
     * Like reportUrls; the tracking code (15101-15110) is only logged.
     */
    public void reportDownloadUrls(Context context, String[] urls, int code) {
        SdkLogger.logDebug("report code: " + code);
        reportUrls(context, urls);
    }
}
