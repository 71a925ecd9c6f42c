/*
 * Shows one ad in a template layout that NativeExpressAdView builds for the ad style, read once at
 * construction. Clicks, close and a BxmEmptyView monitor are wired into NativeExpressAdBase as in
 * the other express ads. render() fills the texts for that style and then loads the first image,
 * whose callback reports the render result.
 */
package com.zennerix.sdk.ad.advance.nativeexpress;

import android.content.Context;
import android.view.View;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.image.ImageLoader;
import com.melnonex.sdk.image.ImageLoaderFactory;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.advance.BxmEmptyView;

public class TypedExpressAd extends NativeExpressAdBase {

    private BxmAdParam adParam;
    private NativeExpressAdView expressView;
    /**
     * Read once from getAdStyle() in the constructor. It is used both to build the view and, in
     * bindData, to decide whether a title is set.
     */
    private int templateType;

    public TypedExpressAd(Context context, BxmAdParam adParam, AdConfig adModel) {
        super(context, adModel);
        this.adParam = adParam;
        this.templateType = adModel.getAdStyle();
        initViews();
    }

    private void initViews() {
        expressView = new NativeExpressAdView(context, adParam, templateType);
        expressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
            }
        });
        // The close view's own listener takes its clicks, so closing is not also reported as an ad
        // click.
        expressView.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
        // Reuses an existing monitor child or adds one. Its ready event reports the show, and its
        // detach event releases any download.
        BxmEmptyView emptyView = findEmptyView(expressView);
        if (emptyView == null) {
            emptyView = new BxmEmptyView(context, expressView);
            expressView.addView(emptyView);
        }
        emptyView.setViewMonitorListener(new BxmEmptyView.ViewMonitorListener() {
            @Override
            public void onViewReady(View view) {
                TypedExpressAd.this.notifyShow();
            }

            @Override
            public void onViewDetached() {
                TypedExpressAd.this.releaseDownload();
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
        // Only styles 7 and 8 get a title, which shows the app name. For any other style the title
        // view keeps whatever the layout gives it. For example, style 7 shows app name over
        // content, while style 3 sets only the content.
        if (templateType == 7 || templateType == 8) {
            expressView.getTitleView().setText(adModel.getAppName());
        }
        expressView.getSubtitleView().setText(adModel.getContent());
        // The render outcome follows the main image load: onSuccess means success and onFailure
        // means failure. A load that does neither reports nothing.
        ImageLoader imageLoader = ImageLoaderFactory.createImageLoader()
                .setCallback(new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        if (interactionListener != null) {
                            interactionListener.onRenderSuccess(expressView);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (interactionListener != null) {
                            interactionListener.onRenderFail(expressView);
                        }
                    }
                });
        String imageUrl = adModel.getFirstImageUrl();
        imageLoader.load(context, imageUrl, expressView.getAdImage());
    }
}
