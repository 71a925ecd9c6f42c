/*
 * Button ad slot that requests directly from the BxmAdSDK library by ad token instead of using the
 * channel list of the base class. loadAd checks initialisation and the token, reports a request
 * event, and asks an ad native object for a button ad. Once the ad loads, the interaction listener
 * is bound and render is called; a successful render places the returned view in the container.
 * The error callback, a thrown exception and a render failure each call onAdFailed when a listener
 * is set.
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
import com.zennerix.sdk.ad.advance.button.BxmButtonAd;

/**
 * 说明:按钮广告
 */
public class BDAdvanceButtonAd {
    private BDAdvanceButtonListener listener;
    private Activity activity;
    private ViewGroup container;
    private String adToken;


    /**
     * Only stores the arguments; nothing is requested until loadAd is called.
     */
    @Keep
    public BDAdvanceButtonAd(Activity activity, ViewGroup container, String adToken) {
        this.container = container;
        this.activity = activity;
        this.adToken = adToken;
    }

    @Keep
    public void setBdAdvanceButtonListener(BDAdvanceButtonListener listener) {
        this.listener = listener;
    }

    @Keep
    public void loadAd() {
        //检查bxmSDK是否初始化
        if (!BDManager.getStance().issInit()) {
            // Thrown to the caller; no event is reported and the listener is not told.
            throw new RuntimeException("BxmSdk is not init, please check.");
        }
        if (TextUtils.isEmpty(adToken)) {
            SdkLogger.logDebug("\u5e7f\u544a\u4f4dID\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // Guards building the request and starting it; a failure here reports event 1015 and
        // forwards onAdFailed.
        try {
            BxmAdManager bxmAdManager = BxmAdSDK.getBxmAdManager();
            // The token is the only parameter sent with the request.
            BxmAdParam param = new BxmAdParam.Builder().setAdToken(adToken).build();
            BxmAdNative adNative = bxmAdManager.createAdNative(activity);
            //请求事件
            EventReporter.getInstance().reportEvent(activity, 3, 3, adToken, 1012);
            //加载数据
            adNative.loadButtonAd(param, new BxmAdNative.BxmButtonAdListener() {
                @Override
                public void onButtonAdLoad(BxmButtonAd ad) {
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adToken, 1014);
                    // The listener is bound before render so that render results and show events
                    // are delivered to it.
                    bindInteractionListener(ad);
                    ad.render();
                }

                // errorCode and errorMessage are dropped, so the listener learns only that loading
                // failed.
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
            if (null != listener) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Each interaction event reports its own event code before forwarding to the listener; render
     * results either fill the container or signal failure.
     */
    private void bindInteractionListener(BxmButtonAd buttonAd) {
        buttonAd.setButtonInteractionListener(new BxmButtonAd.ButtonAdInteractionListener() {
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
                // Clearing first keeps the container holding a single ad view when render succeeds
                // more than once.
                container.removeAllViews();
                container.addView(view);
            }

            // Unlike the other failure paths, this reports no event and leaves the container
            // unchanged.
            @Override
            public void onRenderFail() {
                if (null != listener) {
                    listener.onAdFailed();
                }
            }
        });
    }

}
