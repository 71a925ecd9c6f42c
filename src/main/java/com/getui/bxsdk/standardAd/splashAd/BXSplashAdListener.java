package com.getui.bxsdk.standardAd.splashAd;

/**
 * loadSucceed passes only a count, not an ad. Displaying goes through BXSplashAd.show.
 */
public interface BXSplashAdListener {

    /**
     * 开屏广告获取失败
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void loadError(int errorCode,String message);

    /**
     * 获取成功，在调用show时才去展示一个开屏广告
     */
    void loadSucceed(int total);


    // 以下方法为展示条件，get成功后再对应展示

    void onAdShow();


    /**
     * 广告点击
     */
    void onAdClick();


    /**
     * 广告被关闭，无论何种方式
     */
    void onAdDismiss();

    /**
     * 广告超时
     * 由于超出选填的时间因素导致的超时
     */
    void onAdTimeOut();
}
