package com.zennerix.sdk.ad.advance.button;

import android.support.annotation.Keep;
import android.view.View;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

@Keep
public interface BxmButtonAd {

    /**
     * Returns the action type, or 0 without ad config. On click, 2 starts a download, 9 opens a
     * deep link and 6 opens a web page.
     */
    int getAdInteractionType();

    // 获取按钮展示的view
    View getButtonView();

    // 开启渲染流程
    void render();

    // 设置按钮广告广告交互监听器
    void setButtonInteractionListener(ButtonAdInteractionListener listener);

    // 设置下载广告和应用状态监听回调
    void setDownloadListener(BxmDownloadListener downloadListener);

    @Keep
    public interface ButtonAdInteractionListener {
        // 展示
        void onAdShow();
        // 点击
        void onAdClicked();
        // 渲染成功
        void onRenderSuccess(View view);
        // 渲染失败
        void onRenderFail();
    }

}
