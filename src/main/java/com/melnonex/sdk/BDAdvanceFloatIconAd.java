/*
 * Float icon ad slot that requests directly from the BxmAdSDK library by ad token, bypassing the
 * channel list of the base class. loadAd verifies initialisation and the token, reports request
 * event 1012, then asks an ad native object for a float icon ad. Once the ad loads, the
 * interaction listener is attached and render is called; a successful render puts the icon view
 * into the container. The error callback, a thrown exception and a render failure each call
 * onAdFailed when a listener is set.
 */
package com.melnonex.sdk;

import android.app.Activity;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.manager.BDManager;
import com.zennerix.sdk.ad.BxmAdManager;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.floaticon.BxmFloatIconAd;

/**
 * 说明:浮标广告
 */
public class BDAdvanceFloatIconAd {
    private BDAdvanceFloatIconListener listener;
    private Activity activity;
    private ViewGroup container;
    private String adToken;


    /**
     * Holds the arguments only; the container is first touched when a render succeeds.
     */
    @Keep
    public BDAdvanceFloatIconAd(Activity activity, ViewGroup container, String adToken) {
        this.container = container;
        this.activity = activity;
        this.adToken = adToken;
    }

    @Keep
    public void setBdAdvanceFloatIconListener(BDAdvanceFloatIconListener listener) {
        this.listener = listener;
    }

    @Keep
    public void loadAd() {
        //检查bxmSDK是否初始化
        if (!BDManager.getStance().issInit()) {
            // Thrown before anything is reported, so the listener never hears of it.
            throw new RuntimeException("BxmSdk is not init, please check.");
        }
        if (TextUtils.isEmpty(adToken)) {
            // An empty token ends the call with only this log line.
            SdkLogger.logDebug("\u5e7f\u544a\u4f4dID\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // Guards the synchronous part: creating the manager, the parameters and the ad native
        // object, and issuing the request.
        try {
            BxmAdManager bxmAdManager = BxmAdSDK.getBxmAdManager();
            BxmAdParam param = new BxmAdParam.Builder().setAdToken(adToken).build();
            BxmAdNative adNative = bxmAdManager.createAdNative(activity);
            //请求事件
            EventReporter.getInstance().reportEvent(activity, 3, 3, adToken, 1012);
            //加载数据
            adNative.loadFloatIconAd(param, new BxmAdNative.BxmFloatIconListener() {
                @Override
                public void onFloatIconAdLoad(BxmFloatIconAd ad) {
                    // Reports the load event, then binds the listener before render so that render
                    // results reach it.
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adToken, 1014);
                    bindInteractionListener(ad);
                    ad.render();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    //请求失败事件
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adToken, 1013);
                    if (null != listener) {
                        listener.onAdFailed();
                    }

                }
            });
        } catch (Exception e) {
            //请求失败事件
            EventReporter.getInstance().reportEvent(activity, 4, 3, adToken, 1015);
            // The catch reports 1015 rather than 1013, so thrown exceptions and error callbacks
            // stay distinguishable in the events.
            if (null != listener) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Wraps the SDK's interaction callbacks: a show reports 1017 and a click reports 1018 before
     * forwarding.
     */
    private void bindInteractionListener(BxmFloatIconAd floatIconAd) {
        floatIconAd.setFloatIconAdInteractionListener(new BxmFloatIconAd.FloatIconAdInteractionListener() {
            @Override
            public void onAdShow() {
                EventReporter.getInstance().reportEvent(activity, 5, 3, adToken, 1017);
                if (null != listener) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                EventReporter.getInstance().reportEvent(activity, 6, 3, adToken, 1018);
                if (null != listener) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onRenderSuccess(View view) {
                //每次渲染都把View重新添加上
                container.setVisibility(View.VISIBLE);
                // Removing the existing children first means a repeated render replaces the icon
                // instead of stacking a second one.
                container.removeAllViews();
                container.addView(view);
            }

            // A render failure skips event reporting and only notifies the listener.
            @Override
            public void onRenderFail() {
                if (null != listener) {
                    listener.onAdFailed();
                }
            }
        });
    }

}
