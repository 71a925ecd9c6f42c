package com.getui.bxsdk.standardAd.draw;

import android.view.View;

/**
 * Platform-neutral draw video ad. TTDrawAd forwards each method to a TTNativeExpressAd.
 */
public abstract class BXDrawAd {

    /**
     * 设置 Draw 视频播放监听
     */
    public abstract void setDrawVideoListener(BXDrawVideoListener drawVideoListener);

    /**
     * 设置是否可以中断当前视频播放
     *
     * @param canInterruptVideoPlay 是否可以中断当前视频播放
     */
    public abstract void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    /**
     * 获取广告 view
     */
    public abstract View getExpressAdView();

    /**
     * 渲染广告
     */
    public abstract void render();
}
