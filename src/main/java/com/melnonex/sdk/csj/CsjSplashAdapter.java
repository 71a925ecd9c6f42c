/*
 * Requests one CSJ splash at the spot's CSJ width and height, allowing the SDK LOAD_TIMEOUT ms. On
 * load, the splash view is placed into the container before success is reported to the spot.
 * Errors, timeouts and exceptions while starting the request all call retryLoad, and each is
 * reported with a different code. The interaction listener forwards show and click with reported
 * events, and both skip and the end of the countdown close the spot.
 */
package com.melnonex.sdk.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.melnonex.sdk.BDAdvanceSplashAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;

/**
 * Loads one CSJ splash into the container and relays its events to the spot. The CSJ splash view
 * brings its own skip button, so the skip view and text are kept but not used. Events are reported
 * with platform 1.
 */
public class CsjSplashAdapter {
    /**
     * How long the SDK may take to load the splash, in ms.
     */
    private static final int LOAD_TIMEOUT = 3000;

    private Activity activity;
    private BDAdvanceSplashAd splashAd;
    private ChannelConfig adConfig;
    private ViewGroup container;
    private TextView skipView;
    private String skipText;

    public CsjSplashAdapter(Activity activity, BDAdvanceSplashAd splashAd, ChannelConfig adConfig, ViewGroup container, TextView skipView, String skipText) {
        this.activity = activity;
        this.splashAd = splashAd;
        this.adConfig = adConfig;
        this.container = container;
        this.skipView = skipView;
        this.skipText = skipText;
    }

    /**
     * Asynchronous: returns once the request is issued, and the result arrives through the
     * listener.
     */
    public void loadAd() {
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.positionId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(splashAd.getCsjWidth(), splashAd.getCsjHeight())
                    .build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            EventReporter.getInstance().reportEvent(activity, 3, 1, adConfig.positionId, 1008);
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[csj] " + code + message);
                    // Reports the SDK's own error code, unlike the fixed codes used for a timeout
                    // or an exception.
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, code);
                    splashAd.retryLoad();
                }

                @Override
                public void onTimeout() {
                    // A timeout is its own failure path, reported with 1011 and retried like an
                    // error; with LOAD_TIMEOUT at 3000, the SDK stops waiting after three seconds.
                    SdkLogger.logInfo("[csj] splash timeout");
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1011);
                    splashAd.retryLoad();
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1009);
                    // Binding before the view is attached puts the listener in place before the
                    // splash goes on screen.
                    bindInteractionListener(ad);
                    container.setVisibility(View.VISIBLE);
                    // Clearing first leaves the container holding only this splash view.
                    container.removeAllViews();
                    container.addView(ad.getSplashView());
                    // Success is reported only after the view is already in the container.
                    splashAd.notifyAdSuccess();
                }
            }, LOAD_TIMEOUT);
        } catch (Exception e) {
            // Any exception while building the slot or starting the request lands here and uses
            // the fixed code 1010.
            EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1010);
            splashAd.retryLoad();
        }
    }

    private void bindInteractionListener(TTSplashAd ad) {
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                EventReporter.getInstance().reportEvent(activity, 6, 1, adConfig.positionId, 1024);
                splashAd.notifyAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                EventReporter.getInstance().reportEvent(activity, 5, 1, adConfig.positionId, 1023);
                splashAd.notifyAdShow();
            }

            @Override
            public void onAdSkip() {
                // A user skip and the end of the splash countdown close the spot the same way.
                splashAd.notifyClose();
            }

            @Override
            public void onAdTimeOver() {
                splashAd.notifyClose();
            }
        });
    }
}
