/*
 * Builds one JSON event from its arguments and hands it to HttpRequests.post with a callback that
 * ignores success and only logs failure, so a caller gets neither a result nor an error back. The
 * shared instance holds no state, so calls from different loaders do not affect each other.
 */
package com.melnonex.sdk.device2;

import android.content.Context;

import com.melnonex.sdk.adapi.ApiUrls;
import com.melnonex.sdk.adapi.HttpRequests;

import org.json.JSONObject;

/**
 * Sends one event per call, in the background: POST JSON {"stage","platform","positionId","code"}
 * to ApiUrls.eventUrl(). Platform 0 spot, 1 csj, 2 gdt, 3 bxm. Never throws.
 */
public class EventReporter {

    private static final EventReporter instance = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return instance;
    }

    public void reportEvent(Context context, int stage, int platform, String positionId, int code) {
        try {
            JSONObject body = new JSONObject();
            body.put("stage", stage);
            body.put("platform", platform);
            // A null positionId is written as JSON null, so the key is still present in the body.
            body.put("positionId", positionId == null ? JSONObject.NULL : positionId);
            body.put("code", code);
            HttpRequests.post(ApiUrls.eventUrl(), body.toString(), new HttpRequests.ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    SdkLogger.logDebug("event report failed: " + code + " " + msg);
                }
            });
        } catch (Exception e) {
            // Catches errors from building the JSON or from starting the request; they are only
            // logged.
            SdkLogger.logDebug("event report error: " + e);
        }
    }
}
