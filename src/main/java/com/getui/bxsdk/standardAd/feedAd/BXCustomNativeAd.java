package com.getui.bxsdk.standardAd.feedAd;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.List;
import java.util.Map;

/**
 * Self-rendered native ad. Callers build their own layout from the title, images and icon, then
 * register the click views so clicks work. Template-rendered ads skip registration. Fetch the
 * dislike dialog once per ad only.
 */
public interface BXCustomNativeAd {

    /**
     * 获取广告元素中的title
     * @return
     */
    String getTitle();

    /**
     * 获取广告元素中的description
     * @return
     */
    String getDescription();

    /**
     * 获取广告元素中的appScore
     * @return
     */
    int getAppScore();

    String getIconUrl();

    /**
     * 针对不支持模板渲染的广告,提供广告原始物料
     * @return
     */
    List<String> getImageList();

    /**
     * @return 返回广告交互类型
     */
    int getInteractionType();

    //0无效,1大图,2组图,3竖版大图(9:16),4.横版视频(保留),5.竖版视频（保留）
    int getImageMode();

    /**
     * 获取广告载体中的过滤词
     * @return
     */
    List<FilterWord> getFilterWords();

    /**
     * 获取广告载体中的dislike
     * 注意不能多次回调此方法,否则会发生dislike popupWindow窗体泄漏的问题,可能会找不到activity中的windowToken
     * @param dislikeActivity
     * @return
     */
    TTAdDislike getDislikeDialog(Activity dislikeActivity);

    /**
     * 获取广告的下载状态控制器
     * @return
     */
    DownloadStatusController getDownloadStatusController();

    /**
     * 注册可点击的view,未接入模板的广告需要调用此方法,从而实现后续的点击事件.
     * 接入模板渲染的广告,无需调用此方法
     * @param container
     * @param clickView ,可点击的view或container，点击后唤起落地页或下载应用
     * @param listener
     */
    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull View clickView, TTNativeAd.AdInteractionListener listener);

    /**
     * 注册可点击的view,未接入模板的广告需要调用此方法,从而实现后续的点击事件.
     * 接入模板渲染的广告,无需调用此方法
     * @param container
     * @param clickViews ,可点击的view或container,列表中的view点击后触发的动作一致
     * @param creativeViews ,可点击的view,如图片或视频容器。可为空。列表中的view点击后触发的动作一致
     * @param listener
     */
    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, TTNativeAd.AdInteractionListener listener);


    /**
     * 注册可点击的view,未接入模板的广告需要调用此方法,从而实现后续的点击事件.
     * 接入模板渲染的广告,无需调用此方法
     * @param container
     * @param clickViews ,可点击的view或container，列表中的view点击后触发的动作一致
     * @param creativeViews ,可点击的view,如图片或视频容器。可为空。列表中的view点击后触发的动作一致
     * @param dislikeView , dislikeView作为一个可点击的view,点击后会生成popupWindow,让用户选择关闭广告的理由, 传入null时, 使用默认的dislike弹窗
     * @param listener
     */
    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View dislikeView, final TTNativeAd.AdInteractionListener listener);


    /**
     * 设置广告的下载监听
     * @param listener
     */
    void setDownloadListener(TTAppDownloadListener listener);

    /**
     * 点击广告下载按钮,弹出alertDialog对用户授权隐私.
     * @param activity
     */
    void setActivityForDownloadApp(@NonNull Activity activity);

    /**
     *
     * @return 获取图片，视频等元素的view
     */
    View getAdView();

    /**
     * 获取广告上报后端的媒体信息
     * @return
     */
    Map<String, Object> getMediaExtraInfo();

    /**
     * This listener is not the type the registerViewForInteraction overloads accept. They take
     * TTNativeAd.AdInteractionListener instead.
     */
    public interface AdInteractionListener {
            /**
             * A click on a view from clickViews and one from creativeViews arrive on separate
             * callbacks.
             */
            void onAdClicked(View view, TTNativeAd nativeAd);

        void onAdCreativeClick(View view, TTNativeAd nativeAd);

            /**
             * Only the ad is passed here, with no view.
             */
            void onAdShow(TTNativeAd nativeAd);
        }

}
