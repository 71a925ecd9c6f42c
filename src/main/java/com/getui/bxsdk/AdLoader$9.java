package com.getui.bxsdk;

import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.getui.bxsdk.standardAd.AdRequest;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;
import com.getui.bxsdk.util.Logger;

    /**
     * This is the splash timeout timer. It ticks every 100 ms, but only onFinish acts, once
     * totalMs has elapsed.
     */
    final class AdLoader$9 extends CountDownTimer {
        final AdRequest request;
        final String appId;
        final String positionId;
        final BXConfig config;
        final ViewGroup container;
        final BXSplashAdListener listener;
        final AdLoader loader;

            AdLoader$9(AdLoader _property, long totalMs, AdRequest _request, String _appId,
                       String _positionId, BXConfig _config, ViewGroup _container, BXSplashAdListener _listener) {
            super(totalMs, 100L);
            this.loader = _property;
            this.request = _request;
            this.appId = _appId;
            this.positionId = _positionId;
            this.config = _config;
            this.container = _container;
            this.listener = _listener;
        }

        @Override
        public final void onTick(long progress) {
        }

        @Override
        public final void onFinish() {
            // The timeout acts only if the request is still live. Marking it cancelled lets other
            // paths see that it timed out.
            if (!request.cancelled) {
                Logger.logTimerEnd(-1);
                request.cancelled = true;
                AdLoader.reportEvent(appId, "splashAd", 1104, positionId,
                        "timeout = " + config.adTimeOut);
                container.removeAllViews();
                if (listener != null) {
                    listener.onAdTimeOut();
                }
            }
            // 1114 is reported whenever the timer finishes, even if the request was already
            // cancelled.
            AdLoader.reportEvent(appId, "splashAd", 1114, positionId);
        }
    }
