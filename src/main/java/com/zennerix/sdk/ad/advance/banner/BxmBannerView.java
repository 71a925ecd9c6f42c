/*
 * A RelativeLayout holding a center-cropped banner image that fills it, a 25dp close button at the
 * top right, and a small text label at the bottom left. Its size comes from BxmAdParam before any
 * child is created. The width is the expected dp width converted to pixels, but becomes
 * MATCH_PARENT when the expected width is zero or less or the pixels reach the screen width. The
 * height is the expected height, or the param's default when that is not positive, converted from
 * dp. With no param the view fills the width and is 150dp tall. The image and close views are
 * exposed so the ad can load into one and wire clicks on the other.
 */
package com.zennerix.sdk.ad.advance.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnonex.sdk.adapi.ScreenUtil;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.util.DensityUtil;
import com.zennerix.sdk.ad.util.ResourceUtil;

public class BxmBannerView extends RelativeLayout {

    private Context context;
    private int viewWidth = 0;
    private int viewHeight = 0;

    private ImageView ivBanner;
    private ImageView ivClose;
    private BxmAdParam adParam;

    public BxmBannerView(@NonNull Context context, BxmAdParam param) {
        super(context);
        this.context = context;
        this.adParam = param;
        // initSize must run first. initViews builds the layout params from viewWidth and
        // viewHeight, which would otherwise still be 0.
        initSize();
        initViews();
    }

    private void initSize() {
        if (adParam != null) {
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int expectedWidth = adParam.getExpectedWidth();
            int bannerWidth = DensityUtil.dipToPx(context, expectedWidth);
            // Example: if the converted width is 900px on a 1080px screen, 900 is kept; at 1080px
            // or more, or with an expected width of 0, the banner fills its parent.
            if (expectedWidth <= 0 || bannerWidth >= screenWidth) {
                viewWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                viewWidth = bannerWidth;
            }
            int height = adParam.getExpectedHeight();
            if (height > 0) {
                viewHeight = height;
            } else {
                viewHeight = adParam.getDefaultHeight();
            }
        } else {
            viewWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            viewHeight = 150;
        }
        // Only the height is converted here, because viewWidth is already pixels or MATCH_PARENT.
        // Both branches leave a dp value, so the 150 fallback is treated as dp too.
        viewHeight = DensityUtil.dipToPx(context, viewHeight);
    }

    private void initViews() {
        if (adParam != null) {
            // The default height is passed as it is, without the dp conversion applied to
            // viewHeight.
            setMinimumHeight(adParam.getDefaultHeight());
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        setLayoutParams(layoutParams);

        ivBanner = new ImageView(context);
        ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivBanner.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        ivBanner.setBackgroundColor(getResources().getColor(android.R.color.black));
        ViewGroup.LayoutParams bannerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivBanner.setLayoutParams(bannerParams);
        // Clears any existing children, so the image, close button and label added below are the
        // only children at this point. BannerAdImpl adds its empty view after construction.
        removeAllViews();

        ivClose = new ImageView(context);
        int closeSize = DensityUtil.dipToPx(context, 25.0F);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int padding = DensityUtil.dipToPx(context, 6.0F);
        // Left and bottom padding of 6dp shrink the icon's area inside the 25dp square toward its
        // top-right corner.
        ivClose.setPadding(padding, 0, 0, padding);
        ivClose.setLayoutParams(closeParams);
        ivClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The background, icon and label color are looked up by resource name through
        // ResourceUtil, so these names must exist as resources at runtime.
        ivClose.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(context, "bxm_sdk_bg_grey_arc")));
        int imageClose = ResourceUtil.getDrawableId(context, "icon_bxm_close_white");
        ivClose.setImageDrawable(getResources().getDrawable(imageClose));

        TextView tvLable = new TextView(context);
        tvLable.setText("广告");
        tvLable.setTextColor(Color.WHITE);
        int labelBg = ResourceUtil.getColorId(context, "sdk_bxm_half_black");
        tvLable.setBackgroundColor(getResources().getColor(labelBg));
        // The text size is given in pixels from a 6dp conversion, so it scales with density like
        // the other sizes.
        tvLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipToPx(context, 6.0F));
        RelativeLayout.LayoutParams lablParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lablParams.addRule(ALIGN_PARENT_BOTTOM);
        tvLable.setLayoutParams(lablParams);

        // Add order sets drawing order: the image is at the back, and the close button and label
        // draw over it.
        addView(ivBanner);
        addView(ivClose);
        addView(tvLable);
    }

    public ImageView getIvBanner() {
        return ivBanner;
    }

    public ImageView getIvClose() {
        return ivClose;
    }
}
