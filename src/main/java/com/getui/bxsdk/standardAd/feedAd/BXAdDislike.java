package com.getui.bxsdk.standardAd.feedAd;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * The setter takes TTAdDislike's callback type, not the nested DislikeInteractionCallback below,
 * whose onSelected position counts from zero.
 */
public interface BXAdDislike {
    /**
     * dislike弹窗回调监听
     *
     * @param callback
     */
    void setDislikeInteractionCallback(TTAdDislike.DislikeInteractionCallback callback);

    /**
     * 主动调用弹窗
     */
    void showDislikeDialog();
    /**
     * DislikeDialog窗口的交互回调
     */
    interface DislikeInteractionCallback {

        /**
         * 用户选择不喜欢原因后，移除广告展示
         *
         * @param position 点击dislike option的位置,间隔为第一个从0开始
         * @param value    点击dislike的名称
         */
        void onSelected(int position, String value);

        /**
         * 点击取消
         */
        void onCancel();
    }

}
