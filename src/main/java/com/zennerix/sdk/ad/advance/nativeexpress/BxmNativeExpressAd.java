/*
 * Defines a native ad that supplies its own ready-made view. Callers read the interaction type,
 * take the view from getExpressAdView() and call render() to fill it. Click, show, close and
 * render results come back through ExpressAdInteractionListener, and download events come through
 * a separate listener.
 */
package com.zennerix.sdk.ad.advance.nativeexpress;

import android.support.annotation.Keep;
import android.view.View;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

@Keep
public interface BxmNativeExpressAd {

    /**
     * @return 获取广告交互样式type
     */
    int getAdInteractionType();

    /**
     * 返回广告View
     *
     * @return 广告view
     */
    View getExpressAdView();

    /**
     * 展示View
     */
    void render();

    @Keep
    interface ExpressAdInteractionListener {
        /**
         * 广告点击
         */
        void onAdClicked();

        /**
         * 广告曝光
         */
        void onAdShow();

        /**
         * 广告关闭
         *
         * @param view 广告view
         */
        void onAdClose(View view);

        /**
         * 广告渲染成功
         *
         * @param view 广告view
         */
        void onRenderSuccess(View view);

        /**
         * 广告渲染失败
         *
         * @param view 广告view
         */
        void onRenderFail(View view);
    }

    /**
     * The shown implementations store this listener and read it only when each event fires, so
     * events raised before it is set are dropped. For example, EightImageExpressAd reports render
     * success from inside render().
     */
    void setExpressInteractionListener(ExpressAdInteractionListener expressInteractionListener);

    void setDownloadListener(BxmDownloadListener downloadListener);
}
