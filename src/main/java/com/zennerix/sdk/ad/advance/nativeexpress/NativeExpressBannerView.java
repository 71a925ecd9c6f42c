/*
 * Builds a fixed-height native banner by inflating one of two layouts, chosen by adType, into this
 * frame, and holds the ad image, close button, title and subtitle for callers to fill. Unlike the
 * full native ad view, every type looks up a title. The height is a fixed value scaled by screen
 * density rather than wrapping the content. Size is set before the views are built, so the layout
 * params exist when inflation runs.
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
import com.zennerix.sdk.ad.util.DensityUtil;
import com.zennerix.sdk.ad.util.ResourceUtil;

/**
 * 自渲染横幅视图
 */

class NativeExpressBannerView extends FrameLayout {

    private int layoutWidth = 0;
    private int layoutHeight = 0;

    private ImageView adImage;
    private ImageView closeButton;
    private TextView titleView;
    private TextView subtitleView;

    private BxmAdParam adParam;
    private final int adType;

    NativeExpressBannerView(@NonNull Context context, BxmAdParam adParam, int adType) {
        super(context);
        this.adParam = adParam;
        this.adType = adType;
        initLayoutSize();
        initViews();
    }

    private void initLayoutSize() {
        layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // 120 dp is converted to pixels for the current screen density, so the banner keeps the
        // same physical height on every device.
        layoutHeight = DensityUtil.dipToPx(getContext(), 120f);
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
        this.setLayoutParams(layoutParams);

        // Type 3 uses the "three" layout and every other value uses "four". Passing this frame as
        // root attaches the inflated children to it.
        View viewRoot = LayoutInflater.from(getContext()).inflate((adType == 3 ? ResourceUtil.getLayoutId(getContext(), "bxm_native_express_view_three") : ResourceUtil.getLayoutId(getContext(), "bxm_native_express_view_four")), this);

        adImage = (ImageView) viewRoot.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_ad"));
        closeButton = (ImageView) viewRoot.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_close"));
        titleView = (TextView) viewRoot.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_title"));
        subtitleView = (TextView) viewRoot.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_subtitle"));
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
