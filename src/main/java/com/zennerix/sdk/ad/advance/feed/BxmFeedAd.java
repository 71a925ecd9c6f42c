/*
 * Sets out the public contract of a feed ad. Getters expose its text, icon, image URLs, ad view,
 * image mode and action type. registerViewForInteraction binds a host container and its click
 * views to the show and click callbacks of AdInteractionListener. Download events go to a separate
 * BxmDownloadListener.
 */
package com.zennerix.sdk.ad.advance.feed;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

import java.util.List;

@Keep
public interface BxmFeedAd {

    String getTitle();

    String getDescription();

    String getButtonText();

    String getIcon();

    List<String> getImageList();

    View getAdView();

    int getImageMode();

    int getInteractionType();

    /**
     * container
     * 广告视图容器ViewGroup, 不可为空
     * clickView
     * 广告绑定的可点击view, 可传多个,不可为空
     * @param container
     * @param clickView
     */
    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickView, AdInteractionListener adInteractionListener);

    void setDownloadListener(BxmDownloadListener downloadListener);

    @Keep
    public interface AdInteractionListener {
        void onAdShow(BxmFeedAd bxmFeedAd);

        void onAdClicked(View view, BxmFeedAd bxmFeedAd);
    }
}
