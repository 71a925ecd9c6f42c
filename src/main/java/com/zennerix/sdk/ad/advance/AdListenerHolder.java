/*
 * Keeps one process-wide slot each for an ad config, a full-screen video listener, a reward video
 * listener and a download listener, reached through a shared instance made on first use. Each
 * setter replaces the previous value, and clear() resets all four to null. A getter therefore
 * returns null before any set and after a clear.
 */
package com.zennerix.sdk.ad.advance;

import com.melnonex.sdk.adapi.AdConfig;
import com.zennerix.sdk.ad.advance.fullvideo.BxmFullScreenVideoAd;
import com.zennerix.sdk.ad.advance.rewardvideo.BxmRewardVideoAd;
import com.zennerix.sdk.ad.download.BxmDownloadListener;

/**
 * 广告接口保存类
 */
public class AdListenerHolder {
    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static AdListenerHolder instance;

    private AdConfig adInfo;
    private BxmFullScreenVideoAd.FullVideoAdInteractionListener fullVideoListener;
    private BxmRewardVideoAd.RewardVideoInteractionListener rewardVideoListener;
    private BxmDownloadListener downloadListener;

    private AdListenerHolder() {
    }

    public static AdListenerHolder getInstance() {
        if (instance == null) {
            instance = new AdListenerHolder();
        }
        return instance;
    }

    public AdConfig getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdConfig adInfo) {
        this.adInfo = adInfo;
    }

    public BxmFullScreenVideoAd.FullVideoAdInteractionListener getFullVideoListener() {
        return fullVideoListener;
    }

    public void setFullVideoListener(BxmFullScreenVideoAd.FullVideoAdInteractionListener fullVideoListener) {
        this.fullVideoListener = fullVideoListener;
    }

    public BxmRewardVideoAd.RewardVideoInteractionListener getRewardVideoListener() {
        return rewardVideoListener;
    }

    public void setRewardVideoListener(BxmRewardVideoAd.RewardVideoInteractionListener rewardVideoListener) {
        this.rewardVideoListener = rewardVideoListener;
    }

    public BxmDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(BxmDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Only the four held values are reset; the shared instance stays, so later setters fill the
     * same object again.
     */
    public void clear() {
        this.rewardVideoListener = null;
        this.fullVideoListener = null;
        this.downloadListener = null;
        this.adInfo = null;
    }

}
