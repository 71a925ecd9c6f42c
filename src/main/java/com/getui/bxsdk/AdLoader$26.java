package com.getui.bxsdk;

import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.core.BXTagListener;

import org.json.JSONException;
import org.json.JSONObject;

    final class AdLoader$26 implements ApiClient.AdCallback {
        final BXTagListener listener;
        final AdLoader loader;

        AdLoader$26(AdLoader _property, BXTagListener _tagListener) {
            super();
            this.loader = _property;
            this.listener = _tagListener;
        }

        /**
         * A failed request and an unparsable response both report 60001 to the listener. A null
         * listener is skipped.
         */
        @Override
        public final void onFailure() {
            if (this.listener != null) {
                this.listener.onResult(60001, "请求失败，请稍后再试");
            }
        }

        @Override
        public final void onSuccess(String jsonData) {
            try {
                JSONObject json = new JSONObject(jsonData);
                // optString returns an empty string when errno is missing. Integer.valueOf then
                // throws NumberFormatException, which the JSONException handler does not catch.
                int errno = Integer.valueOf(json.optString("errno"));
                String errmsg = json.optString("errmsg");
                if (this.listener != null) {
                    this.listener.onResult(errno, errmsg);
                }
            } catch (JSONException e) {
                if (this.listener != null) {
                    this.listener.onResult(60001, "请求失败，请稍后再试");
                }
            }
        }
    }
