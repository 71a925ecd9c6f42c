/*
 * Inflates one of two card layouts into itself, chosen by the view type. It keeps references to
 * the video player, image, close view, title and subtitle for VideoExpressAd, and can compute how
 * much of itself is visible on screen as a percentage.
 */
package com.zennerix.sdk.ad.advance.nativeexpress;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayerStandard;
import com.zennerix.sdk.ad.util.ResourceUtil;

class VideoExpressView extends FrameLayout {

    private BxmAdParam adParam;
    /**
     * A value of exactly 1 selects the "_one" layout, and any other value selects the "_two"
     * layout.
     */
    private final int viewType;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private JCVideoPlayerStandard videoPlayer;
    private ImageView imageView, closeView;
    private TextView titleView, subtitleView;
    boolean enabled = true;
    int position;

    VideoExpressView(@NonNull Context context, BxmAdParam adParam, int viewType) {
        super(context);
        this.adParam = adParam;
        this.viewType = viewType;
        initLayoutParams();
        initViews();
    }

    private void initLayoutParams() {
        layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, layoutHeight));
        View view = LayoutInflater.from(getContext()).inflate(viewType == 1
                ? ResourceUtil.getLayoutId(getContext(), "bxm_native_express_view_one")
                : ResourceUtil.getLayoutId(getContext(), "bxm_native_express_view_two"), this);
        // The same ids are looked up in both layouts. If the inflated layout has no view with this
        // id, findViewById returns null, and so does getVideoPlayer().
        videoPlayer = view.findViewById(ResourceUtil.getId(getContext(), "bxm_video_player"));
        imageView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_ad"));
        closeView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_close"));
        titleView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_title"));
        subtitleView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_subtitle"));
    }

    public JCVideoPlayerStandard getVideoPlayer() {
        return videoPlayer;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    /**
     * Returns the visible share of the view as a whole percent. It returns -1 when the visible
     * rect's top is not below the screen's top edge, or its left edge is at or beyond the screen
     * width. Example: a 1080x400 view with 1080x200 showing gives 216000 / 432000 = 0.5, so 50.
     */
    public int getVisibleRatio() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        Rect viewRect = new Rect();
        getGlobalVisibleRect(viewRect);
        int rectTop = viewRect.top;
        int rectLeft = viewRect.left;
        if (rectTop > 0 && rectLeft < screenWidth) {
            // 可见面积
            int visibleArea = viewRect.width() * viewRect.height();
            // 整个View的面积
            int totalArea = getWidth() * getHeight();
            // The ratio is computed as a double and truncated toward zero, so 49.9 percent becomes
            // 49.
            return (int) (((double) visibleArea / totalArea) * 100);
        } else {
            return -1;
        }
    }
}
