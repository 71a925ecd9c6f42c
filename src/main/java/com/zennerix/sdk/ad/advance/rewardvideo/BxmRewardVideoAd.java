/*
 * Public contract for a rewarded video ad. Callers register an interaction listener and a download
 * listener, then call showRewardVideoAd with a context that can start an activity. Afterwards they
 * receive show, click, close, playback and reward events through the nested listener.
 */
package com.zennerix.sdk.ad.advance.rewardvideo;

import android.content.Context;
import android.support.annotation.Keep;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

/**
 * 激励视频广告接口
 */
@Keep
public interface BxmRewardVideoAd {

    /**
     * 展示激励视频广告
     *
     * @param activity Activity上下文
     */
    void showRewardVideoAd(Context activity);

    /**
     * 设置激励视频广告事件的回调
     *
     * @param interactionListener 回调监听器
     */
    void setRewardVideoAdInteractionListener(RewardVideoInteractionListener interactionListener);

    /**
     * 设置下载文件的监听器
     *
     * @param downloadListener 下载文件监听器
     */
    void setDownloadListener(BxmDownloadListener downloadListener);

    /**
     * 获得当前广告的种类
     *
     * @return 广告种类
     */
    int getAdInteractionType();

    /**
     * 激励视频广告回调
     */
    @Keep
    interface RewardVideoInteractionListener {

        void onAdShow();

        void onAdClicked();

        void onAdClose();

        void onPlayCompleted();

        void onPlayError();

        void onRewardVerify();
    }
}
