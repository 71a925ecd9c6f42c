/*
 * Shows one ad as a three-image card with a title and an app-name subtitle. The constructor builds
 * EightImageExpressView and sends card clicks to notifyClick and close clicks to notifyClose. It
 * also attaches a BxmEmptyView whose ready and detached events drive show reporting and download
 * release in NativeExpressAdBase. render() then fills the texts and starts the image loads.
 */
package com.zennerix.sdk.ad.advance.nativeexpress;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.image.ImageLoader;
import com.melnonex.sdk.image.ImageLoaderFactory;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.advance.BxmEmptyView;

import java.util.List;

public class EightImageExpressAd extends NativeExpressAdBase {

    private BxmAdParam adParam;
    private EightImageExpressView expressView;

    public EightImageExpressAd(Context context, BxmAdParam adParam, AdConfig adModel) {
        super(context, adModel);
        this.adParam = adParam;
        initViews();
    }

    private void initViews() {
        expressView = new EightImageExpressView(context, adParam);
        expressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
            }
        });
        // The close button has its own click listener, which takes its clicks, so a close never
        // also counts as an ad click.
        expressView.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
        // findEmptyView checks only direct children, so an existing monitor is reused. On a
        // freshly built view there is none, so one is added.
        BxmEmptyView emptyView = findEmptyView(expressView);
        if (emptyView == null) {
            emptyView = new BxmEmptyView(context, expressView);
            expressView.addView(emptyView);
        }
        // onViewReady leads to notifyShow, whose reportShow sends exposure URLs only the first
        // time. onViewDetached cancels and drops any download task that a click started.
        emptyView.setViewMonitorListener(new BxmEmptyView.ViewMonitorListener() {
            @Override
            public void onViewReady(View view) {
                EightImageExpressAd.this.notifyShow();
            }

            @Override
            public void onViewDetached() {
                EightImageExpressAd.this.releaseDownload();
            }

            @Override
            public void onFocusChanged(boolean gainFocus) {
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return expressView;
    }

    @Override
    public void render() {
        bindData();
    }

    private void bindData() {
        expressView.getTitleView().setText(adModel.getContent());

        // TextUtils.isEmpty treats null and "" alike, so either hides the title. Non-empty content
        // makes it visible again.
        expressView.getTitleView().setVisibility(TextUtils.isEmpty(adModel.getContent()) ? View.GONE : View.VISIBLE);
        expressView.getSubtitleView().setText(adModel.getAppName());

        List<ImageView> images = expressView.getImages();
        // Image i takes getImageUrl(i), so the slots map to indices 0, 1 and 2. A slot with an
        // empty URL is hidden rather than left blank.
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = images.get(i);
            String imgUrl = adModel.getImageUrl(i);
            if (!TextUtils.isEmpty(imgUrl)) {
                loadImage(imageView, imgUrl);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        // Success is reported as soon as the loads have been started, without waiting for any
        // image to arrive. This class never reports a render failure.
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(expressView);
        }
    }

    private void loadImage(ImageView target, String imgUrl) {
        ImageLoader imageLoader = ImageLoaderFactory.createImageLoader();
        imageLoader.load(context, imgUrl, target);
    }
}
