/*
 * Wraps one bxm feed ad as a public feed item. Content getters come from AbstractFeedItem and read
 * straight from the wrapped ad, while registerViewForInteraction registers the caller's views with
 * the ad and, on each show or click, first reports the event through the owning FeedAdChannel and
 * then forwards it to the caller's listener.
 */
package com.melnonex.sdk.bxm;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.AbstractFeedItem;
import com.melnonex.sdk.BDAdvanceFeedListener;
import com.zennerix.sdk.ad.advance.feed.BxmFeedAd;

import java.util.List;

public class FeedAdItem extends AbstractFeedItem {

    private FeedAdChannel owner;
    private BxmFeedAd feedAd;

    public FeedAdItem(FeedAdChannel owner, BxmFeedAd feedAd) {
        this.owner = owner;
        this.feedAd = feedAd;
    }

    @Override
    public String getSdkTag() {
        return "bxm_channel";
    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }

    /**
     * Reporting happens even when listener is null, so show and click events are counted whether
     * or not the caller listens; the listener receives the wrapped bxm ad object as its ad
     * argument.
     */
    @Override
    public void registerViewForInteraction(@NonNull ViewGroup clickView, @NonNull List<View> creativeViewList, final BDAdvanceFeedListener.AdInteractionListener listener) {
        feedAd.registerViewForInteraction(clickView, creativeViewList, new BxmFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, BxmFeedAd bxmFeedAd) {
                owner.reportClick();
                if (null != listener)
                    listener.onAdClicked(view, bxmFeedAd);
            }

            @Override
            public void onAdShow(BxmFeedAd bxmFeedAd) {
                owner.reportShow();
                if (null != listener)
                    listener.onAdShow(bxmFeedAd);
            }
        });
    }

    /**
     * Each fetch hook returns the wrapped ad's value as is, with no conversion and no default for
     * missing values.
     */
    @Override
    public int fetchImageMode() {
        return feedAd.getImageMode();
    }

    @Override
    public View fetchAdView() {
        return feedAd.getAdView();
    }

    @Override
    public List<String> fetchImageList() {
        return feedAd.getImageList();
    }

    @Override
    public String fetchTitle() {
        return feedAd.getTitle();
    }

    @Override
    public String fetchDescription() {
        return feedAd.getDescription();
    }

    @Override
    public String fetchIcon() {
        return feedAd.getIcon();
    }
}
