/*
 * Feed ad slot on the shared channel-list flow. loadNextChannel takes and removes the head entry,
 * and loads it only when its type is bxm_channel, passing the container to FeedAdChannel; every
 * other type is skipped. Items reach the app as a list through notifyAdLoad. The accepted size and
 * the image mode are exposed through getters.
 */
package com.melnonex.sdk;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.melnonex.sdk.bxm.FeedAdChannel;
import com.melnonex.sdk.csj.CsjFeedLoader;
import com.melnonex.sdk.gdt.GdtFeedAdapter;
import com.melnonex.sdk.device2.SdkLogger;

import java.util.List;

/**
 * 说明:信息流广告
 */
public class BDAdvanceFeedAd extends BDAdvanceBaseAdspot {
    private ViewGroup container;
    private BDAdvanceFeedListener listener;
    /**
     * Defaults to 320 by 640 until setAcceptedSize changes both; values are stored without checks.
     */
    private int acceptedWidth = 320;
    private int acceptedHeight = 640;
    /**
     * Starts at 1; setImageMode accepts any int, and getImageMode returns it unchanged.
     */
    private int imageMode = 1;

    @Keep
    public BDAdvanceFeedAd(Activity activity, ViewGroup container, String adSpotId) {
        super(activity, null, adSpotId);
        this.container = container;
        //设置广告类型
        adType = 11;
    }

    /**
     * 设置广告容器期望尺寸
     *
     * @param acceptedWidth  期望宽度
     * @param acceptedHeight 期望高度
     * @return 链式调用
     */
    public BDAdvanceFeedAd setAcceptedSize(int acceptedWidth, int acceptedHeight) {
        this.acceptedWidth = acceptedWidth;
        this.acceptedHeight = acceptedHeight;
        return this;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    @Keep
    public void setBdAdvanceFeedListener(BDAdvanceFeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadNextChannel() {
        //没有广告
        if (channelList.isEmpty()) {
            // An empty list, whether exhausted or emptied by skipping, ends with onAdFailed sent
            // straight to the listener.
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
            loadBxmFeed();
        } else {
            // Types other than bxm_channel are dropped here, gdt_channel and csj_channel included,
            // so a list with no bxm entry ends in onAdFailed.
            loadNextChannel();
        }
    }

    private void loadCsjFeed() {
        CsjFeedLoader loader = new CsjFeedLoader(activity, this, currentChannel);
        loader.loadAd();
    }

    private void loadGdtFeed() {
        GdtFeedAdapter adapter = new GdtFeedAdapter(activity, this, currentChannel);
        adapter.loadAd();
    }

    private void loadBxmFeed() {
        // Of the three feed loaders built in this class, only this one is handed the container.
        FeedAdChannel adChannel = new FeedAdChannel(activity, container, this, currentChannel);
        adChannel.loadFeed();
    }

    public int getAcceptedHeight() {
        return acceptedHeight;
    }

    public int getAcceptedWidth() {
        return acceptedWidth;
    }

    public int getImageMode() {
        return imageMode;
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
        // Continues with whatever entries remain after the current one was removed.
        loadNextChannel();
    }

    /**
     * The list is forwarded as given, whether null or empty, when a listener is set.
     */
    public void notifyAdLoad(List<BDAdvanceFeedItem> feedList) {
        if (listener != null) {
            listener.onLoadAd(feedList);
        }
    }


    public void onFeedAdShow() {

    }

    public void onFeedAdClick() {

    }
}
