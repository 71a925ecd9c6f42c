/*
 * Adapts HttpClient's callbacks to a single ResponseCallback that reports failures as a code and
 * the exception message rather than an Exception object. get and post go through sendFormRequest
 * and sendRequestWithBody, and requestBid posts to ApiUrls.biddingUrl() through postBidRequest.
 */
package com.melnonex.sdk.adapi;

import android.content.Context;

import com.zennerix.sdk.ad.BxmAdParam;

import java.util.HashMap;

/**
 * HTTP 请求管理类
 */
public class HttpRequests {

    /**
     * 发送 GET 请求
     */
    public static void get(String link, final ResponseCallback callback) {
        HttpClient.sendFormRequest("GET", link, new HashMap<String, String>(), new HttpClient.StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, Exception e) {
                // callback must be non-null, because it is used on the main thread without a
                // check. The code is passed through unchanged, and e.getMessage() may be null for
                // an exception caught with code 0.
                callback.onFailure(code, e.getMessage());
            }
        });
    }

    /**
     * 发送 POST 请求
     */
    public static void post(String link, String params, final ResponseCallback callback) {
        HttpClient.sendRequestWithBody("POST", link, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, Exception e) {
                callback.onFailure(code, e.getMessage());
            }
        });
    }

    /**
     * 请求竞价
     */
    public static void requestBid(Context context, BxmAdParam bxmAdParam, final ResponseCallback callback) {
        // Passes the application context, so the queued worker holds that context rather than the
        // one the caller supplied.
        HttpClient.postBidRequest(context.getApplicationContext(), ApiUrls.biddingUrl(), bxmAdParam, new HttpClient.StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, Exception e) {
                callback.onFailure(code, e.getMessage());
            }
        });
    }

    /**
     * 请求结果回调接口
     */
    public interface ResponseCallback {
        void onSuccess(String result);

        void onFailure(int code, String msg);
    }
}
