/*
 * Backs a feed ad with a single AdConfig. The text and image getters read straight from the
 * config, and getAdView() builds a video player on demand. View registration and the download
 * listener are handed to a BxmFeedInteractionHandler made in the constructor. That handler calls
 * releaseVideo() back when the ad's view is detached.
 */
package com.zennerix.sdk.ad.advance.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.image.ImageLoaderFactory;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayer;
import com.zennerix.sdk.ad.third.jcvideo.JCVideoPlayerStandard;
import com.zennerix.sdk.ad.util.ArgumentChecker;

import java.util.List;

public class BxmFeedAdImpl implements BxmFeedAd {

    private Context context;
    private AdConfig adData;
    private BxmAdParam adParam;

    private JCVideoPlayerStandard videoPlayer;
    private BxmFeedInteractionHandler interactionHandler;

    public BxmFeedAdImpl(Context context, AdConfig adData, BxmAdParam adParam) {
        this.context = context;
        this.adData = adData;
        this.adParam = adParam;

        // The handler gets this instance so it can pass it to the listener callbacks and call
        // releaseVideo() during release.
        this.interactionHandler = new BxmFeedInteractionHandler(this.context, this, this.adData);
    }


    @Override
    public String getTitle() {
        return adData.getAppName();
    }

    @Override
    public String getDescription() {
        return adData.getContent();
    }

    @Override
    public String getButtonText() {
        return adData.getActionButtonText();
    }

    @Override
    public String getIcon() {
        return adData.getIconUrl();
    }

    @Override
    public List<String> getImageList() {
        return adData.getImageUrls();
    }

    @Override
    public View getAdView() {
        // The player is built once, and only when the video URL is valid. Otherwise this
        // returns null.
        if (adData.hasValidVideoUrl() && videoPlayer == null) {
            videoPlayer = new JCVideoPlayerStandard(context);
            videoPlayer.setUp(adData.getVideoUrl(), 0, "");

            loadThumbnail();
        }
        return videoPlayer;

    }

    private void loadThumbnail() {
        // A thumbnail is loaded only when the cover URL is non-empty. Otherwise the player keeps
        // its default thumb.
        if (!TextUtils.isEmpty(adData.getCoverUrl())) {
            ImageLoaderFactory.createImageLoader()
                    .load(context, adData.getCoverUrl(), videoPlayer.getThumbImageView());
        }
    }

    /**
     * Does nothing if getAdView() never built a player. Otherwise it makes the static
     * JCVideoPlayer.v() call rather than a call on this player.
     */
    void releaseVideo() {
        if (videoPlayer != null) {
            JCVideoPlayer.v();
        }
    }

    @Override
    public int getImageMode() {
        // Reports the config's ad category as the image mode.
        return adData.getAdCategory();
    }

    @Override
    public int getInteractionType() {
        return adData.getActionType();
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickView, AdInteractionListener adInteractionListener) {
        // Only the container and the click views are checked. The listener may be null, and the
        // handler then skips the show and click callbacks while still reporting URLs and running
        // actions.
        ArgumentChecker.checkNotNull(container, "container不能为null");
        ArgumentChecker.checkNotNull(clickView, "clickView不能为null");
        interactionHandler.register(container, clickView, adInteractionListener);
    }

    @Override
    public void setDownloadListener(BxmDownloadListener downloadListener) {
        interactionHandler.setDownloadListener(downloadListener);
    }
}
