/*
 * Shows one ad as a card with a large image, a round icon, a title, a subtitle and an action
 * button. Construction builds NineLayoutExpressView and wires clicks, close and a BxmEmptyView
 * monitor into NativeExpressAdBase, as the other express ads do. render() sets the three texts,
 * loads the icon through Glide and loads the main image through the SDK image loader.
 */
package com.zennerix.sdk.ad.advance.nativeexpress;

import android.content.Context;
import android.view.View;

import com.melnonex.sdk.adapi.AdConfig;
import com.bumptech.glide.request.RequestOptions;
import com.melnonex.sdk.image.ImageLoader;
import com.melnonex.sdk.image.ImageLoaderFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.advance.BxmEmptyView;

public class NineLayoutExpressAd extends NativeExpressAdBase {

    private BxmAdParam adParam;
    private NineLayoutExpressView expressView;

    public NineLayoutExpressAd(Context context, BxmAdParam adParam, AdConfig adModel) {
        super(context, adModel);
        this.adParam = adParam;
        initViews();
    }

    private void initViews() {
        expressView = new NineLayoutExpressView(context, adParam);
        // A click on the card that no child with its own listener takes goes to notifyClick. That
        // runs the action for the interaction type and reports the click URLs.
        expressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
            }
        });
        // The close view's own listener takes its clicks, so closing is not also reported as an ad
        // click.
        expressView.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
        // Reuses a monitor child if one exists, otherwise adds one. Its ready event reports the
        // show, and its detach event releases any download.
        BxmEmptyView emptyView = findEmptyView(expressView);
        if (emptyView == null) {
            emptyView = new BxmEmptyView(context, expressView);
            expressView.addView(emptyView);
        }
        emptyView.setViewMonitorListener(new BxmEmptyView.ViewMonitorListener() {
            @Override
            public void onViewReady(View view) {
                NineLayoutExpressAd.this.notifyShow();
            }

            @Override
            public void onViewDetached() {
                NineLayoutExpressAd.this.releaseDownload();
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
        // Unlike the three-image and video cards, this card never hides the title when the content
        // is empty.
        expressView.getTitleView().setText(adModel.getContent());
        expressView.getSubtitleView().setText(adModel.getAppName());
        expressView.getButtonView().setText(adModel.getActionButtonText());

        // The icon comes from getIconUrl() through a circle crop. It has no callback, so its
        // result does not affect the render outcome.
        Glide.with(context)
                .load(adModel.getIconUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(expressView.getIconView());

        // Only the main image from getFirstImageUrl() decides the render outcome: onSuccess
        // reports success and onFailure reports failure. A load that does neither reports nothing.
        ImageLoaderFactory.createImageLoader()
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
                })
                .load(context, adModel.getFirstImageUrl(), expressView.getImageView());
    }
}
