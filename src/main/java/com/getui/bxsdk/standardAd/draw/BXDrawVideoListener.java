/*
 * Playback events of a draw video ad. TTDrawAd forwards each ExpressVideoAdListener callback to
 * the same-named method here, passing error codes and progress values through unchanged.
 */
package com.getui.bxsdk.standardAd.draw;

public interface BXDrawVideoListener {
    /**
     * 广告视频加载完成，可能不代表视频播放，仅代表视频加载完成并且是可以播放的状态
     */
    void onVideoLoad();

    /**
     * 广告视频播放失败
     */
    void onVideoError(int errorCode, int extraCode);

    /**
     * 广告视频 开始播放
     */
    void onVideoAdStartPlay();

    /**
     * 广告视频 暂停播放
     */
    void onVideoAdPaused();

    /**
     * 广告视频继续播放
     */
    void onVideoAdContinuePlay();

    /**
     * 广告视频播放进度更新
     */
    void onProgressUpdate(long current, long duration);

    /**
     * 广告视频播放完成
     */
    void onVideoAdComplete();

    /**
     * 广告视频播放失败重试
     */
    void onClickRetry();
}
