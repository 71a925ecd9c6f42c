/*
 * Runs a splash ad spot as a fallback chain over the inherited channel list, placing the ad in the
 * caller's container with the given skip view. loadNextChannel takes channels in list order and
 * starts the bxm channel, csj adapter or gdt loader for each, passing this spot so they can report
 * through the notify methods or move on with retryLoad. When the list runs out the listener gets
 * onAdFailed. Setters return this for chaining.
 */
package com.melnonex.sdk;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnonex.sdk.bxm.SplashChannel;
import com.melnonex.sdk.csj.CsjSplashAdapter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.gdt.SplashAdLoader;

public class BDAdvanceSplashAd extends BDAdvanceBaseAdspot {

    /**
     * Caller-owned views handed to the loaders as they are; this class never changes them itself.
     */
    private ViewGroup container;
    private TextView skipView;

    /**
     * Read each time the bxm channel is built, so setSkipText affects only bxm loads started
     * afterwards.
     */
    private String skipText;
    /**
     * Starts as an empty string rather than null; setExtra can still replace it with null.
     */
    private String extra = "";

    private BDAdvanceSplashListener listener;

    /**
     * Zero until setCsjAcceptedSize is called; exposed through getCsjWidth and getCsjHeight.
     */
    private int csjWidth;
    private int csjHeight;

    @Keep
    public BDAdvanceSplashAd(Activity activity, String adSpotId, ViewGroup container, TextView skipView, String skipText) {
        super(activity, null, adSpotId);
        this.container = container;
        this.skipView = skipView;
        this.skipText = skipText;
        adType = 2;
    }

    private void loadBxmChannel() {
        SplashChannel channel = new SplashChannel(activity, this, currentChannel, container, skipView, skipText);
        channel.load();
    }

    private void loadCsjChannel() {
        // The csj adapter always receives an empty skip text, not the stored skipText.
        CsjSplashAdapter adapter = new CsjSplashAdapter(activity, this, currentChannel, container, skipView, "");
        adapter.loadAd();
    }

    private void loadGdtChannel() {
        // The gdt path receives no skip text and is started with showSplash rather than a load
        // call.
        SplashAdLoader loader = new SplashAdLoader(activity, this, currentChannel, container, skipView);
        loader.showSplash();
    }

    /**
     * Same consume-one-per-call fallback as the other spots; csj is tested before gdt here, but
     * only the type string decides which loader runs, so the list order alone decides which
     * channel goes first.
     */
    @Override
    public void loadNextChannel() {
        if (channelList.isEmpty()) {
            SdkLogger.logDebug("no ad content");
            if (null != listener)
                listener.onAdFailed();
        } else {
            currentChannel = channelList.get(0);
            SdkLogger.logDebug("select sdk:" + currentChannel.channelType);
            channelList.remove(0);
            if ("bxm_channel".equals(currentChannel.channelType)) {
                loadBxmChannel();
            } else if ("csj_channel".equals(currentChannel.channelType)) {
                loadCsjChannel();
            } else if ("gdt_channel".equals(currentChannel.channelType)) {
                loadGdtChannel();
            } else {
                loadNextChannel();
            }
        }
    }

    /**
     * Reports failure without trying further channels; retryLoad is the call that moves on.
     */
    @Override
    public void notifyAdFailed() {
        if (null != listener)
            listener.onAdFailed();
    }

    public void retryLoad() {
        loadNextChannel();
    }

    public void notifyAdClicked() {
        if (null != listener)
            listener.onAdClicked();
    }

    public void notifyAdShow() {
        if (null != listener)
            listener.onAdShow();
    }

    public void notifyAdSuccess() {
        if (null != listener)
            listener.onAdSuccess();
    }

    public void notifyClose() {
        if (null != listener)
            listener.onClose();
    }

    @Keep
    public BDAdvanceSplashAd setSplashListener(BDAdvanceSplashListener l) {
        listener = l;
        return this;
    }

    @Keep
    public BDAdvanceSplashAd setSkipText(String skipText) {
        this.skipText = skipText;
        return this;
    }

    public BDAdvanceSplashAd setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public int getCsjHeight() {
        return csjHeight;
    }

    public int getCsjWidth() {
        return csjWidth;
    }

    /**
     * Stores both values as given; nothing here checks them.
     */
    @Keep
    public BDAdvanceSplashAd setCsjAcceptedSize(int width, int height) {
        this.csjWidth = width;
        this.csjHeight = height;
        return this;
    }
}
