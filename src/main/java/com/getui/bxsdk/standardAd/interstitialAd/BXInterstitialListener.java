package com.getui.bxsdk.standardAd.interstitialAd;

/**
 * loadSuccess hands over the ad to show. The later callbacks take no arguments and follow show().
 */
public interface BXInterstitialListener {

    /**
     * 广告获取失败
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void loadError(int errorCode,String message);

    /**
     * 广告获取成功
     */
    void loadSuccess(int total, BXInterstitialAd ad);

    /**
     * Keep the ad from loadSuccess if it is needed here.
     */
    void onAdShow();

    void onAdClick();

    void onAdClosed();

    /**
     * 视频全部播放完毕执行的方法
     */
    void onVideoComplete();

    /**
     * 用户取消了视频播放执行的方法
     */
    void onSkippedVideo();

    /**
     * 广告超时
     * 由于超出选填的时间因素导致的超时
     */
     void onAdTimeOut();

    /**
     * 视频落版播放时，用户点击了落版执行的方法。Banner类型下，点击后会跳转落地页
     */
    void onAdVideoBarClick();
}
