package com.getui.bxsdk.standardAd.feedAd;

import android.view.View;
import android.view.ViewGroup;

/**
 * Template-rendered feed ad. Set the video and download listeners first, then call render(), then
 * getExpressAdView. Call destroy() when finished.
 */
public interface BXNativeAd {


    /**
     *
     * @return 广告交互类型
     */
    int getInteractionType();

    /**
     *
     * @return 图片模式,//0无效,1大图,2组图,3竖版大图(9:16),4.横版视频(保留),5.竖版视频（保留）
     */
    int getImageMode();

    /**
     * 只有在视频中，才会执行此方法
     * 设置视频广告的监听
     * @param expressVideoAdListener
     */
    void setVideoAdListener(BXExpressVideoAdListener expressVideoAdListener);



    /**
     * 此方法需要在render前调用
     * @param downloadListener
     */
    void setDownloadListener(BXNativeDownloadListener downloadListener);

    /**
     * 在这里渲染
     * 注意先绑定监听setVideoAdListener后再调用此方法渲染
     */
    void render();

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 渲染获取的广告渲染后，才可以取广告
     * @param container 承载广告的布局文件
     * @return
     */
    View getExpressAdView(ViewGroup container);

}
