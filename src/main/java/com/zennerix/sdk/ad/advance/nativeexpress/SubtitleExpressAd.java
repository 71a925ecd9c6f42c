/*
 * Shows one ad in a banner layout that NativeExpressBannerView builds for the model's ad style.
 * Construction sends card clicks to notifyClick and close clicks to notifyClose, and attaches a
 * BxmEmptyView monitor for show reporting and download release. render() sets the title and
 * subtitle and loads the first image, and that load's callback reports render success or failure.
 */
package com.zennerix.sdk.ad.advance.nativeexpress;

import android.content.Context;
import android.view.View;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.image.ImageLoader;
import com.melnonex.sdk.image.ImageLoaderFactory;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.advance.BxmEmptyView;

public class SubtitleExpressAd extends NativeExpressAdBase {

    private BxmAdParam adParam;
    private NativeExpressBannerView expressView;

    public SubtitleExpressAd(Context context, BxmAdParam adParam, AdConfig adModel) {
        super(context, adModel);
        this.adParam = adParam;
        initViews();
    }

    private void initViews() {
        // The style from getAdStyle() is handed to the banner view, so the view builds its layout
        // from the style and this class never reads it again.
        expressView = new NativeExpressBannerView(context, adParam, adModel.getAdStyle());
        expressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
            }
        });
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
                SubtitleExpressAd.this.notifyShow();
            }

            @Override
            public void onViewDetached() {
                SubtitleExpressAd.this.releaseDownload();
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
        // The title shows getContent() and the subtitle getAppName(), the reverse of
        // TypedExpressAd for styles 7 and 8.
        expressView.getTitleView().setText(adModel.getContent());
        expressView.getSubtitleView().setText(adModel.getAppName());
        // Each render() creates a fresh loader with its own callback, so every call produces its
        // own success or failure report.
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
        // Only the first image URL is loaded, into the banner's ad image.
        String imageUrl = adModel.getFirstImageUrl();
        imageLoader.load(context, imageUrl, expressView.getAdImage());
    }

}
