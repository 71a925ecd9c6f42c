package com.getui.bxsdk.standardAd.feedAd;

/**
 * 视频信息事件的监听器
 */
public interface BXExpressVideoAdListener {
    /**
     * 视频加载完成
     */
    void onVideoLoad();

    /**
     * 视频加载失败
     *
     * @param errorCode
     * @param extraCode
     */
    void onVideoError(int errorCode, int extraCode);

    /**
     * 视频播放开始
     */
    void onVideoAdStartPlay();

    /**
     * * 视频暂停
     */
    void onVideoAdPaused();

    /**
     * 视频继续播放
     */
    void onVideoAdContinuePlay();


    /**
     * 视频播放进度回调
     *
     * @param current  单位：ms
     * @param duraion, 单位：ms
     */
    void onProgressUpdate(long current, long duraion);


    /**
     * 播放完毕
     */
    void onVideoAdComplete();


    /**
     * 点击重试
     */
    void onClickRetry();
}
