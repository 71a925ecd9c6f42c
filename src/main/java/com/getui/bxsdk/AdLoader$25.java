package com.getui.bxsdk;

import android.content.Context;

import com.getui.bxsdk.adconfig.ApiClient;

    final class AdLoader$25 implements Runnable {
        final Context context;
        final boolean forceUpload;
        final AdLoader loader;

        AdLoader$25(AdLoader _property, Context _context, boolean _immediate) {
            this.loader = _property;
            this.context = _context;
            this.forceUpload = _immediate;
        }

        /**
         * forceUpload is passed unchanged to uploadLogs. This runnable only moves the upload onto
         * whatever thread runs it.
         */
        @Override
        public final void run() {
            ApiClient.uploadLogs(this.context, this.forceUpload);
        }
    }
