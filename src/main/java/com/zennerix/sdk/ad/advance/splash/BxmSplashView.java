/*
 * Full-screen splash container that inflates its layout into itself. It exposes the ad image,
 * countdown text and video frame through package-private getters for SplashAdImpl to fill and
 * wire. All three views are looked up during construction, so the getters return them as soon as
 * the constructor finishes.
 */
package com.zennerix.sdk.ad.advance.splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennerix.sdk.ad.util.ResourceUtil;

public class BxmSplashView extends RelativeLayout {

    private ImageView splashImage;
    private TextView countdownText;
    /**
     * Receives the video player when a video ad is shown; in that case SplashAdImpl hides the
     * image view.
     */
    private FrameLayout videoContainer;

    private Context context;

    public BxmSplashView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);

        // View.inflate with this view as root attaches the layout's children to this
        // RelativeLayout and returns it, so the lookups below search those children.
        View rootView = inflate(context, ResourceUtil.getLayoutId(context, "sdk_bxm_splash_view"), this);
        splashImage = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "bxm_sdk_iv_splash_ad"));
        countdownText = (TextView) rootView.findViewById(ResourceUtil.getId(context, "bxm_sdk_tv_splash_time"));
        videoContainer = (FrameLayout) rootView.findViewById(ResourceUtil.getId(context, "fl_video_view"));

    }

    ImageView getImageView() {
        return splashImage;
    }

    TextView getTextView() {
        return countdownText;
    }

    FrameLayout getVideoFl() {
        return videoContainer;
    }
}
