/*
 * Full-screen video slot on the shared channel-list flow, trying bxm_channel and csj_channel
 * entries and skipping other types. onVideoAdLoaded stores a non-null item for showAd and signals
 * onAdLoad; a null item moves on to the next channel. showAd does nothing until an item is stored,
 * so the app calls it after onAdLoad.
 */
package com.melnonex.sdk;

import android.app.Activity;
import android.support.annotation.Keep;

import com.melnonex.sdk.bxm.BxmFullVideoLoader;
import com.melnonex.sdk.csj.CsjFullVideoLoader;
import com.melnonex.sdk.device2.SdkLogger;

/**
 * 全屏视频广告
 */
public class BDAdvanceFullVideoAd extends BDAdvanceBaseAdspot {
    private BDAdvanceFullVideoListener listener;
    /**
     * Set only in onVideoAdLoaded, and only when a listener is present; showAd reads it.
     */
    private FullVideoAdItem videoAd;
    /**
     * Defaults to 1080 by 1920, with no setter in this class; the values are exposed through the
     * getters.
     */
    private int acceptedWidth = 1080;
    private int acceptedHeight = 1920;

    //构造函数
    @Keep
    public BDAdvanceFullVideoAd(Activity activity, String adSpotId) {
        // adType is set afterwards so loadAD sends 9.
        super(activity, null, adSpotId);
        //设置广告类型
        adType = 9;
    }

    @Keep
    public void setBdAdvanceFullVideoListener(BDAdvanceFullVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadNextChannel() {
        //没有广告
        if (channelList.isEmpty()) {
            // No entries are left, so the failure goes straight to the listener.
            SdkLogger.logDebug("no ad content");
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        //获取当前加载的平台信息
        currentChannel = channelList.get(0);
        SdkLogger.logDebug("select sdk:" + currentChannel.channelType);
        //移除已经广告，防止重复广告
        channelList.remove(0);
        //挑选广告平台
        if ("bxm_channel".equals(currentChannel.channelType)) {
            loadBxmChannel();
        } else if ("csj_channel".equals(currentChannel.channelType)) {
            //穿山甲平台
            loadCsjChannel();
        } else {
            // Unknown types, gdt_channel among them, are skipped by recursion until a supported
            // entry or the empty list is reached.
            loadNextChannel();
        }
    }

    private void loadCsjChannel() {
        CsjFullVideoLoader csjLoader = new CsjFullVideoLoader(activity, this, currentChannel);
        csjLoader.loadAd();
    }


    private void loadBxmChannel() {
        BxmFullVideoLoader loader = new BxmFullVideoLoader(activity, this, currentChannel);
        loader.loadAd();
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

    /**
     * Each notify method forwards one event and does nothing without a listener.
     */
    public void notifyVideoComplete() {
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    public void notifyAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void notifyAdClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    public void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void notifySkippedVideo() {
        if (listener != null) {
            listener.onSkippedVideo();
        }
    }

    /**
     * Example: if null is passed here while csj_channel is current, the slot tries the next
     * remaining entry, or fails if none remain.
     */
    public void onVideoAdLoaded(FullVideoAdItem videoItem) {
        if (videoItem != null) {
            //处理广告逻辑
            if (listener != null) {
                videoAd = videoItem;
                //广告获取成功
                listener.onAdLoad();
            }
        } else {
            loadNextChannel();
        }
    }

    /**
     * 重新加载广告
     */
    public void retryNextChannel() {
        loadNextChannel();
    }

    @Keep
    public void showAd() {
        // Calling showAd before onAdLoad, or after every channel has failed, does nothing.
        if (videoAd != null) {
            videoAd.show();
        }
    }

    public int getAcceptedWidth() {
        return acceptedWidth;
    }

    public int getAcceptedHeight() {
        return acceptedHeight;
    }
}
