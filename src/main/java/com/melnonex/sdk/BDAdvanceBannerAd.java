/*
 * Banner ad slot built on the shared channel-list flow of the base class. Once loadAD has filled
 * and sorted channelList, loadNextChannel takes the head entry, removes it, and hands the
 * container to the loader for that entry's channelType; unknown types are skipped. Each loader
 * receives this object, so it can call the notify methods and retryNextChannel. The notify methods
 * forward to the listener only when one is set. destroy reaches only the GDT adapter kept from the
 * last gdt_channel load.
 */
package com.melnonex.sdk;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.melnonex.sdk.bxm.BannerChannel;
import com.melnonex.sdk.csj.CsjBannerLoader;
import com.melnonex.sdk.gdt.GdtBannerAdapter;
import com.melnonex.sdk.device2.SdkLogger;

/**
 * 说明:banner广告
 */
public class BDAdvanceBannerAd extends BDAdvanceBaseAdspot {
    //广告容器
    private ViewGroup container;
    /**
     * Kept in a field, unlike the other loaders, so that destroy can reach the adapter created by
     * the most recent gdt_channel load.
     */
    private GdtBannerAdapter gdtLoader;
    /**
     * Fixed at 150 and exposed only through getDefaultHeight; unlike the accepted size, it has no
     * setter.
     */
    private static final int defaultHeight = 150;
    /**
     * The accepted size defaults to 640 by 100 until setCsjAcceptedSize replaces both values.
     */
    private int acceptedWidth = 640;
    private int acceptedHeight = 100;

    private BDAdvanceBannerListener listener;

    /**
     * 创建横幅广告
     *
     * @param activity   上下文activity
     * @param container  广告容器
     * @param bannerAdId 广告位id
     */
    @Keep
    public BDAdvanceBannerAd(Activity activity, ViewGroup container, String bannerAdId) {
        // Passes null for the app id; the base constructor stores only the activity and the slot
        // id.
        super(activity, null, bannerAdId);
        this.container = container;
        //设置广告类型
        adType = 3;
    }

    /**
     * 设置广告容器期望尺寸
     *
     * @param acceptedWidth  期望宽度
     * @param acceptedHeight 期望高度
     * @return 当前对象
     */
    @Keep
    public BDAdvanceBannerAd setCsjAcceptedSize(int acceptedWidth, int acceptedHeight) {
        // No validation is done, so zero or negative sizes are stored as given.
        this.acceptedWidth = acceptedWidth;
        this.acceptedHeight = acceptedHeight;
        return this;
    }

    public int getAcceptedWidth() {
        return acceptedWidth;
    }

    public int getAcceptedHeight() {
        return acceptedHeight;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    /**
     * 加载下一个平台
     */
    @Override
    public void loadNextChannel() {
        //没有广告
        if (channelList.isEmpty()) {
            // Reached once every entry has been tried or skipped; the failure goes to the listener
            // directly, not through notifyAdFailed.
            SdkLogger.logDebug("no ad content");
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        //获取当前加载的平台信息
        currentChannel = channelList.get(0);
        // The head is taken and removed before dispatch, so a later retryNextChannel moves on
        // instead of repeating it; with a list sorted as bxm, gdt, csj, a bxm failure followed by
        // a retry loads gdt.
        SdkLogger.logDebug("select sdk:" + currentChannel.channelType);
        //移除已经广告，防止重复广告
        channelList.remove(0);
        //挑选广告平台
        if ("bxm_channel".equals(currentChannel.channelType)) {
            loadBxmChannel();
        } else if ("gdt_channel".equals(currentChannel.channelType)) {
            //腾讯平台
            loadGdtChannel();
        } else if ("csj_channel".equals(currentChannel.channelType)) {
            //穿山甲平台
            loadCsjChannel();
        } else {
            // An unrecognised channelType is skipped by recursing; each call shrinks the list by
            // one, so the recursion stops at the empty check.
            loadNextChannel();
        }
    }

    /**
     * 加载banner条广告
     */
    private void loadBxmChannel() {
        BannerChannel channel = new BannerChannel(activity, this, currentChannel, container);
        channel.loadBanner();
    }

    /**
     * 加载腾讯广告
     */
    private void loadGdtChannel() {
        gdtLoader = new GdtBannerAdapter(activity, currentChannel, this, container);
        gdtLoader.loadBanner();
    }

    /**
     * 加载穿山甲广告
     */
    private void loadCsjChannel() {
        CsjBannerLoader loader = new CsjBannerLoader(activity, container, this, currentChannel);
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
     * 重新加载广告
     */
    public void retryNextChannel() {
        //重新加载广告
        loadNextChannel();
    }

    /**
     * Each notify method forwards exactly one event and does nothing while no listener has been
     * set.
     */
    public void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void notifyAdSuccess() {
        if (listener != null) {
            listener.onAdSuccess();
        }
    }

    public void notifyAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void notifyDislike() {
        if (listener != null) {
            listener.onDislike();
        }
    }

    @Keep
    public void setBDAdvanceBannerListener(BDAdvanceBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the type of currentChannel, so the adapter is destroyed only while gdt_channel is the
     * channel selected most recently.
     */
    @Keep
    public void destroy() {

        //目前只有广点通需要销毁
        if (null != currentChannel) {
            if ("gdt_channel".equals(currentChannel.channelType) && null != gdtLoader) {
                gdtLoader.destroy();
            }
        }
    }

}
