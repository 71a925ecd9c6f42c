/*
 * Shows one ad as either a playable video or a still image, depending on whether the model has a
 * valid video URL. Construction builds VideoExpressView for the ad style, wires clicks, close and
 * a BxmEmptyView monitor, and shows the player when there is a video. render() sets the texts,
 * then either sets up the player with its cover thumbnail or hides the player and loads the first
 * image; the image callbacks report the render result. Closing and detaching also call
 * JCVideoPlayer.v() when the view holds a player.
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
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayer;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayerStandard;

public class VideoExpressAd extends NativeExpressAdBase {

    private BxmAdParam adParam;
    private VideoExpressView expressView;

    public VideoExpressAd(Context context, BxmAdParam adParam, AdConfig adModel) {
        super(context, adModel);
        this.adParam = adParam;
        initViews();
    }

    private void initViews() {
        expressView = new VideoExpressView(context, adParam, adModel.getAdStyle());
        expressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
            }
        });
        expressView.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
        // The player is only made visible here. For image ads, render() is what hides it.
        if (getVideoType() == 2) {
            expressView.getVideoPlayer().setVisibility(View.VISIBLE);
        }
        BxmEmptyView emptyView = findEmptyView(expressView);
        if (emptyView == null) {
            emptyView = new BxmEmptyView(context, expressView);
            expressView.addView(emptyView);
        }
        emptyView.setViewMonitorListener(new BxmEmptyView.ViewMonitorListener() {
            @Override
            public void onViewReady(View view) {
                VideoExpressAd.this.notifyShow();
            }

            @Override
            public void onViewDetached() {
                VideoExpressAd.this.releaseDownload();
            }

            @Override
            public void onFocusChanged(boolean gainFocus) {
            }
        });
    }

    @Override
    protected void releaseDownload() {
        super.releaseDownload();
        if (expressView.getVideoPlayer() != null) {
            JCVideoPlayer.v();
        }
    }

    @Override
    protected void notifyClose() {
        super.notifyClose();
        if (expressView.getVideoPlayer() != null) {
            JCVideoPlayer.v();
        }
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
        // Null or empty content hides the title, as in the three-image card.
        expressView.getTitleView().setVisibility(TextUtils.isEmpty(adModel.getContent()) ? View.GONE : View.VISIBLE);
        expressView.getSubtitleView().setText(adModel.getAppName());
        // 动态展示布局
        ImageView imageView = expressView.getImageView();
        // Example: with a valid video URL and an empty cover URL, the player is set up and success
        // is reported at once. With no valid video URL, the player is hidden and the first image's
        // load decides the result.
        if (getVideoType() == 2) {
            JCVideoPlayerStandard videoPlayer = expressView.getVideoPlayer();
            // Uses getVideoUrl(), the same URL whose validity makes this a video ad.
            videoPlayer.setUp(adModel.getVideoUrl(), 0, "");
            ImageView thumbImageView = videoPlayer.getThumbImageView();
            // With no thumbnail URL from getCoverUrl(), success is reported at once. Otherwise
            // the thumbnail load's callback decides success or failure.
            if (!TextUtils.isEmpty(adModel.getCoverUrl())) {
                loadImage(thumbImageView, adModel.getCoverUrl());
            } else if (interactionListener != null) {
                interactionListener.onRenderSuccess(expressView);
            }
        } else {
            // Image ads hide the player and load the first image into the plain image view.
            expressView.getVideoPlayer().setVisibility(View.GONE);
            loadImage(imageView, adModel.getFirstImageUrl());
        }
    }

    /**
     * Used for both the video thumbnail and the still image. Each call makes a new loader whose
     * callback reports success or failure for the whole card.
     */
    private void loadImage(ImageView target, String imgUrl) {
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
        imageLoader.load(context, imgUrl, target);
    }

    // 2: 视频样式，1: 图片样式
    private int getVideoType() {
        // Returns 2 when the video URL is valid, otherwise 1. The same check drives player
        // visibility in initViews and the branch in bindData.
        int videoType = 1;
        if (adModel.hasValidVideoUrl()) {
            videoType = 2;
        }
        return videoType;
    }
}
