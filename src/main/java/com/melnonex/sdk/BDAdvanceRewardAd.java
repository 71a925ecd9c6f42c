/*
 * Runs a reward video ad spot as a fallback chain over the inherited channel list, trying bxm, gdt
 * and csj loaders in list order. A loader hands a loaded item to onAdLoaded, which keeps it for
 * showAd, or a null item, which moves on to the next channel; playback, reward, click, show and
 * close events are forwarded to the registered listener. showAd does something only after a
 * successful load.
 */
package com.melnonex.sdk;

import android.app.Activity;
import android.support.annotation.Keep;

import com.melnonex.sdk.bxm.RewardChannel;
import com.melnonex.sdk.csj.CsjRewardAdapter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.gdt.GdtRewardAdapter;

public class BDAdvanceRewardAd extends BDAdvanceBaseAdspot {

    /**
     * Forwarded only to the bxm channel before it loads; null unless setActivityId was called.
     */
    private String activityId;

    private BDAdvanceRewardListener listener;

    /**
     * Last item stored by onAdLoaded; stays null until a load succeeds while a listener is
     * registered.
     */
    private RewardAdItem adItem;

    /**
     * Fixed 1080 by 1920 size, readable through the getters; no setter changes it.
     */
    private int width = 1080;
    private int height = 1920;

    @Keep
    public BDAdvanceRewardAd(Activity activity, String adSpotId) {
        super(activity, null, adSpotId);
        adType = 8;
    }

    @Keep
    public void setActivityId(String id) {
        activityId = id;
    }

    @Keep
    public void setBdAdvanceRewardListener(BDAdvanceRewardListener listener) {
        this.listener = listener;
    }

    /**
     * Same consume-one-per-call order as the other spots: the head channel is removed and
     * dispatched by type, and unknown types recurse straight into the next one until the list is
     * empty and onAdFailed fires.
     */
    @Override
    public void loadNextChannel() {
        if (channelList.isEmpty()) {
            SdkLogger.logDebug("no ad content");
            if (null != listener) {
                listener.onAdFailed();
            }
            return;
        }
        currentChannel = channelList.get(0);
        SdkLogger.logDebug("select sdk:" + currentChannel.channelType);
        channelList.remove(0);
        if ("bxm_channel".equals(currentChannel.channelType)) {
            loadBxmChannel();
        } else if ("gdt_channel".equals(currentChannel.channelType)) {
            loadGdtChannel();
        } else if ("csj_channel".equals(currentChannel.channelType)) {
            loadCsjChannel();
        } else {
            loadNextChannel();
        }
    }

    private void loadBxmChannel() {
        RewardChannel channel = new RewardChannel(activity, this, currentChannel);
        // Set before load, so the request carries whatever setActivityId last stored, possibly
        // null.
        channel.setActivityId(activityId);
        channel.load();
    }

    private void loadGdtChannel() {
        GdtRewardAdapter adapter = new GdtRewardAdapter(activity, this, currentChannel);
        adapter.loadAd();
    }

    private void loadCsjChannel() {
        CsjRewardAdapter adapter = new CsjRewardAdapter(activity, this, currentChannel);
        adapter.loadAd();
    }

    @Override
    public void notifyAdFailed() {
        if (null != listener)
            listener.onAdFailed();
    }

    public void onAdPreload() {

    }

    public void onAdPreloadWithId(String entryId) {

    }

    public void notifyPlayCompleted() {
        if (null != listener)
            listener.onPlayCompleted();
    }

    public void notifyAdShow() {
        if (null != listener)
            listener.onAdShow();
    }

    public void notifyAdClose() {
        if (null != listener)
            listener.onAdClose();
    }

    public void notifyAdClicked() {
        if (null != listener)
            listener.onAdClicked();
    }

    /**
     * A null item counts as a failed channel and tries the next one. A non-null item is kept, and
     * onAdLoad sent, only while a listener is registered; without one the item is dropped and
     * showAd stays a no-op.
     */
    public void onAdLoaded(RewardAdItem item) {
        if (null != item) {
            if (null != listener) {
                adItem = item;
                listener.onAdLoad();
            }
        } else {
            loadNextChannel();
        }
    }

    public void notifyReward() {
        if (null != listener)
            listener.onReward();
    }

    public void retryLoad() {
        loadNextChannel();
    }

    /**
     * Calls show on the stored item each time it is invoked; before any successful load it does
     * nothing.
     */
    @Keep
    public void showAd() {
        if (null != adItem) {
            adItem.show();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
