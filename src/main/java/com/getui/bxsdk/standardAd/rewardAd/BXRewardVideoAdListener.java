package com.getui.bxsdk.standardAd.rewardAd;

/**
 * Here loadSuccess hands over the ad itself. onRewardVerify is where the reward is granted.
 */
public interface BXRewardVideoAdListener {



    /**
     * 广告获取失败
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void loadError(int errorCode,String message);

    /**
     * 广告获取成功
     */
    void loadSuccess(int total, BXRewardVideo ad);


    /**
     * 广告超时
     */
    void onAdTimeOut();

    // 以下方法发生在页面展示后
    /**
     * 广告展示
     */
    void onAdShow();


    /**
     * 视频缓存完毕
     */
    void onRewardVideoCached();


    /**
     * 广告被点击
     */
    void onAdClick();

    /**
     * 广告被关闭
     */
    void onAdDismiss();


    /**
     * 发放奖励
     */
    void onRewardVerify();




    /**
     * 视频播放完毕
     */
    void onVideoComplete();


    /**
     * Called with no arguments, like the other callbacks after show.
     */
    void onSkippedVideo();

}
