/*
 * Inflates one of three native ad layouts into this frame, chosen by adType, and keeps references
 * to the ad image, close button, subtitle and, for some types, the title so callers can fill them
 * after construction. The constructor sets the size first and then builds the views, so layout
 * params and child lookups are ready as soon as the object exists.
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

/**
 * 原生自渲染广告视图
 */

class NativeExpressAdView extends FrameLayout {

    /**
     * Set by initLayoutSize before initViews reads them, so the zero defaults never reach the
     * layout params.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    private ImageView adImage;
    private ImageView closeButton;
    private TextView titleView;
    private TextView subtitleView;

    private final int adType;
    private BxmAdParam adParam;

    NativeExpressAdView(@NonNull Context context, BxmAdParam adParam, int adType) {
        super(context);
        this.adParam = adParam;
        this.adType = adType;
        initLayoutSize();
        initViews();
    }

    /**
     * 初始化尺寸
     */
    private void initLayoutSize() {
        // The view takes the full width of its parent, and its height follows the inflated
        // content.
        layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
        this.setLayoutParams(layoutParams);

        // Inflating with this frame as root attaches the layout's children to it and returns the
        // frame, so the lookups below search those new children.
        View viewRoot = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);

        adImage = (ImageView) viewRoot.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_ad"));
        closeButton = (ImageView) viewRoot.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_close"));
        subtitleView = (TextView) viewRoot.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_subtitle"));
        // Only types 7 and 8 look up a title, so for every other type titleView stays null and
        // getTitleView returns null.
        if (adType == 7 || adType == 8) {
            titleView = (TextView) viewRoot.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_title"));
        }
    }

    /**
     * Maps adType to a layout name: 7 gives the "five" layout, 8 gives "six", and any other value,
     * including unexpected ones, falls back to "seven".
     */
    private int getLayoutId() {
        if (adType == 7) {
            return ResourceUtil.getLayoutId(getContext(), "bxm_native_express_view_five");
        } else if (adType == 8) {
            return ResourceUtil.getLayoutId(getContext(), "bxm_native_express_view_six");
        } else {
            return ResourceUtil.getLayoutId(getContext(), "bxm_native_express_view_seven");
        }
    }

    public ImageView getAdImage() {
        return adImage;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }
}
