/*
 * Runs an express native ad spot as a fallback chain over the inherited channel list:
 * loadNextChannel takes the first remaining channel config into currentChannel and builds the
 * matching bxm, gdt or csj loader around this spot. Loaders report back through the notify
 * methods, and retryLoad, retryAfterRender or an empty loaded list send control back into
 * loadNextChannel for the next channel. Sizes, the two gdt flags and the ad count are set with
 * chained setters and exposed through getters. With no listener registered, every notification is
 * dropped.
 */
package com.melnonex.sdk;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;

import com.melnonex.sdk.bxm.NativeExpressChannel;
import com.melnonex.sdk.csj.CsjNativeExpressAdapter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.gdt.GdtNativeExpressAdapter;

import java.util.List;

public class BDAdvanceNativeExpressAd extends BDAdvanceBaseAdspot {

    /**
     * Accepted csj image size, 600 by 300 by default; setCsjImageAcceptedSize always replaces both
     * values together.
     */
    private int csjImageWidth = 600;
    private int csjImageHeight = 300;
    /**
     * Accepted express view size, 640 wide and 320 high unless setExpressViewAcceptedSize replaces
     * both.
     */
    private int expressViewHeight = 320;
    private int expressViewWidth = 640;
    /**
     * Both gdt layout flags start true and are only read back through isGdtFullWidth and
     * isGdtAutoHeight.
     */
    private boolean gdtFullWidth = true;
    private boolean gdtAutoHeight = true;
    /**
     * Ads requested per load; setAdCount stores any int as given, with no range check, so zero or
     * negative values pass through unchanged.
     */
    private int adCount = 1;

    private BDAdvanceNativeExpressListener listener;

    @Keep
    public BDAdvanceNativeExpressAd(Activity activity, String adSpotId) {
        super(activity, null, adSpotId);
        // Assigned after the base constructor has run, so code inside that constructor does not
        // see the value 1.
        adType = 1;
    }

    @Keep
    public BDAdvanceNativeExpressAd setCsjImageAcceptedSize(int width, int height) {
        csjImageWidth = width;
        csjImageHeight = height;
        return this;
    }

    public int getCsjImageWidth() {
        return csjImageWidth;
    }

    public int getCsjImageHeight() {
        return csjImageHeight;
    }

    @Keep
    public BDAdvanceNativeExpressAd setExpressViewAcceptedSize(int width, int height) {
        expressViewWidth = width;
        expressViewHeight = height;
        return this;
    }

    public int getExpressViewWidth() {
        return expressViewWidth;
    }

    public int getExpressViewHeight() {
        return expressViewHeight;
    }

    @Keep
    public BDAdvanceNativeExpressAd setGdtFullWidth(boolean val) {
        gdtFullWidth = val;
        return this;
    }

    @Keep
    public BDAdvanceNativeExpressAd setGdtAutoHeight(boolean val) {
        gdtAutoHeight = val;
        return this;
    }

    public boolean isGdtAutoHeight() {
        return gdtAutoHeight;
    }

    public boolean isGdtFullWidth() {
        return gdtFullWidth;
    }

    public int getAdCount() {
        return adCount;
    }

    @Keep
    public BDAdvanceNativeExpressAd setAdCount(int count) {
        adCount = count;
        return this;
    }

    /**
     * Consumes one channel per call, strictly in list order. Example: with channels [gdt_channel,
     * other, csj_channel], the first call removes gdt_channel and starts its adapter; if that
     * falls back via retryLoad, the next call removes other, matches nothing and recurses at once
     * into csj_channel; once the list is empty, onAdFailed ends the chain.
     */
    @Override
    public void loadNextChannel() {
        // The empty list is where the chain stops on its own; it logs and notifies failure once.
        if (channelList.isEmpty()) {
            SdkLogger.logDebug("no ad content");
            if (null != listener) {
                listener.onAdFailed();
            }
            return;
        }
        currentChannel = channelList.get(0);
        SdkLogger.logDebug("select sdk:" + currentChannel.channelType);
        // Removing the head before dispatch means a channel is not tried twice and each call here
        // shrinks the list by one.
        channelList.remove(0);
        if ("bxm_channel".equals(currentChannel.channelType)) {
            loadBxmChannel();
        } else if ("gdt_channel".equals(currentChannel.channelType)) {
            loadGdtChannel();
        } else if ("csj_channel".equals(currentChannel.channelType)) {
            loadCsjChannel();
        } else {
            // Unrecognised channel types are skipped with nothing but the debug log above.
            loadNextChannel();
        }
    }

    private void loadBxmChannel() {
        NativeExpressChannel channel = new NativeExpressChannel(activity, this, currentChannel);
        channel.load();
    }

    private void loadGdtChannel() {
        GdtNativeExpressAdapter adapter = new GdtNativeExpressAdapter(activity, this, currentChannel);
        adapter.loadAd();
    }

    private void loadCsjChannel() {
        CsjNativeExpressAdapter adapter = new CsjNativeExpressAdapter(activity, this, currentChannel);
        adapter.loadAd();
    }

    /**
     * Ends loading with a failure report instead of moving to the next channel, unlike retryLoad.
     */
    @Override
    public void notifyAdFailed() {
        if (null != listener)
            listener.onAdFailed();
    }

    /**
     * Same effect as calling loadNextChannel: the current channel is given up and the next one in
     * the list is tried.
     */
    public void retryLoad() {
        loadNextChannel();
    }

    public void notifyAdShow() {
        if (null != listener)
            listener.onAdShow();
    }

    public void notifyAdClose(View renderView) {
        if (null != listener)
            listener.onAdClose(renderView);
    }

    public void notifyAdClicked() {
        if (null != listener)
            listener.onAdClicked();
    }


    /**
     * Null or empty results count as a failed channel and fall through to the next one; only a
     * non-empty list reaches onLoadExpressList, passed on as the same list object.
     */
    public void notifyExpressListLoaded(List<BDAdvanceNativeExpressAdItem> expressList) {
        if (null == expressList || expressList.isEmpty()) {
            loadNextChannel();
        } else {
            if (null != listener) {
                listener.onLoadExpressList(expressList);
            }
        }
    }

    public void notifyRenderFailed(View view) {
        if (null != listener) {
            listener.onAdRenderFailed(view);
        }
    }

    public void notifyRenderSuccess(View view, float width, float height) {
        if (null != listener) {
            listener.onAdRenderSuccess(view, width, height);
        }
    }

    /**
     * Moves on to the next channel exactly as retryLoad does.
     */
    public void retryAfterRender() {
        loadNextChannel();
    }

    /**
     * Replaces any earlier listener; it needs to be registered before loading, since failures
     * reported while none is set are lost.
     */
    @Keep
    public void registerBxmAdvanceExpressListener(BDAdvanceNativeExpressListener l) {
        listener = l;
    }
}
