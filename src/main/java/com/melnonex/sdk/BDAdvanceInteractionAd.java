/*
 * Interstitial ad slot on the shared channel-list flow. loadNextChannel takes and removes the head
 * entry, loads it with the bxm, gdt or csj loader that matches its channelType, and skips other
 * types. onInteractionAdLoaded keeps the loaded ad as an SdkCallback and reports onAdSuccess.
 * showAd and destroy act on that stored object and do nothing before a load has succeeded. Loaders
 * are given this object so they can call the notify methods and retryNextChannel.
 */
package com.melnonex.sdk;

import android.app.Activity;
import android.support.annotation.Keep;

import com.melnonex.sdk.bxm.BxmInteractionLoader;
import com.melnonex.sdk.csj.CsjInteractionLoader;
import com.melnonex.sdk.gdt.GdtInterstitialAdapter;
import com.melnonex.sdk.device2.SdkCallback;
import com.melnonex.sdk.device2.SdkLogger;

/**
 * 说明:插屏广告
 */
public class BDAdvanceInteractionAd extends BDAdvanceBaseAdspot {

    private BDAdvanceInteractionListener listener;
    /**
     * The loaded ad is held as an SdkCallback: showAd calls show on it and destroy calls
     * destroy.
     */
    private SdkCallback interactionAd;

    //请求插屏
    @Keep
    public BDAdvanceInteractionAd(Activity activity, String adSpotId) {
        // adType is then set to 4 for the request.
        super(activity, null, adSpotId);
        //设置广告类型
        adType = 4;
    }

    /**
     * 回设监听
     *
     * @param listener
     */
    @Keep
    public void setBdAdvanceInteractionListener(BDAdvanceInteractionListener listener) {
        // Replaces any earlier listener; events raised while none is set are dropped.
        this.listener = listener;
    }

    /**
     * 加载下一个平台
     */
    @Override
    public void loadNextChannel() {
        //没有广告
        if (channelList.isEmpty()) {
            SdkLogger.logDebug("no ad content");
            // The empty list has been reached, so the failure goes straight to the listener.
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        //获取当前加载的平台信息
        currentChannel = channelList.get(0);
        // The entry is removed before dispatch so retryNextChannel moves forward; for a list of
        // gdt then csj, a retry after gdt loads csj, and a second retry ends in onAdFailed.
        SdkLogger.logDebug("select sdk:" + currentChannel.channelType);
        //移除已经广告，防止重复广告
        channelList.remove(0);
        //挑选广告平台
        if ("bxm_channel".equals(currentChannel.channelType)) {
            loadBxmChannel();
        } else if ("gdt_channel".equals(currentChannel.channelType)) {
            //腾讯广告
            loadGdtChannel();
        } else if ("csj_channel".equals(currentChannel.channelType)) {
            //穿山甲平台
            loadCsjChannel();
        } else {
            // Unknown types recurse; the list shrinks on each call, so the empty check ends the
            // recursion.
            loadNextChannel();
        }
    }

    /**
     * 穿山甲广告
     */
    private void loadCsjChannel() {
        CsjInteractionLoader loader = new CsjInteractionLoader(activity, this, currentChannel);
        loader.loadAd();
    }

    /**
     * 腾讯广告
     */
    private void loadGdtChannel() {
        // The adapter is local; only the object later passed to onInteractionAdLoaded is kept.
        GdtInterstitialAdapter gdtLoader = new GdtInterstitialAdapter(activity, this, currentChannel);
        gdtLoader.loadAd();
    }

    /**
     * bxm广告
     */
    private void loadBxmChannel() {
        BxmInteractionLoader bxmLoader = new BxmInteractionLoader(activity, this, currentChannel);
        bxmLoader.loadAd();
    }

    /**
     * 广告失败
     */
    @Override
    public void notifyAdFailed() {
        if (listener != null) {
            listener.onAdFailed();
        }
    }


    public void onInteractionAdLoaded(SdkCallback ad) {
        // Stored even when no listener is set, so showAd still works without one.
        this.interactionAd = ad;
        if (listener != null) {
            //广告获取成功
            listener.onAdSuccess();
        }
    }


    public void notifyAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }


    public void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void notifyAdClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /**
     * 重新加载广告
     */
    public void retryNextChannel() {
        loadNextChannel();
    }

    /**
     * 显示广告
     */
    @Keep
    public void showAd() {
        // Does nothing until an ad has been loaded.
        if (interactionAd != null) {
            interactionAd.show();
        }
    }

    /**
     * 资源释放
     */
    @Keep
    public void destroy() {
        // Delegates release to the stored ad; with nothing loaded, nothing happens.
        if (interactionAd != null) {
            interactionAd.destroy();
        }
    }
}
