/*
 * Inflates the large-image card layout into itself. It keeps references to the image, icon, close
 * view, title, subtitle and action button so NineLayoutExpressAd can fill them.
 */
package com.zennerix.sdk.ad.advance.nativeexpress;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.util.ResourceUtil;

class NineLayoutExpressView extends FrameLayout {

    private BxmAdParam adParam;
    /**
     * Both sizes are set by initLayoutParams before initViews reads them, so the zero starting
     * values are never used.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private ImageView imageView, closeView, iconView;
    private TextView titleView, subtitleView, buttonView;

    NineLayoutExpressView(@NonNull Context context, BxmAdParam adParam) {
        super(context);
        this.adParam = adParam;
        initLayoutParams();
        initViews();
    }

    private void initLayoutParams() {
        layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void initViews() {
        // The params are set before inflation: the width matches the parent and the height wraps
        // the content.
        setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, layoutHeight));
        // The layout is attached to this view, so view is this container. Each lookup below
        // searches its children by an id that ResourceUtil resolves from a name.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "bxm_native_express_view_nine"), this);
        imageView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_ad"));
        closeView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_close"));
        titleView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_title"));
        iconView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_icon"));
        subtitleView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_subtitle"));
        buttonView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_ad_btn"));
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

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public TextView getButtonView() {
        return buttonView;
    }
}
