/*
 * Bridges the public feed-item contract to subclass hooks: each getter for image mode, ad view,
 * image list, title, description and icon returns its abstract fetch method's result unchanged.
 * The contract's other methods, such as getSdkTag, are left for concrete channel items like the
 * bxm one to implement.
 */
package com.melnonex.sdk;

import android.view.View;

import java.util.List;

public abstract class AbstractFeedItem implements BDAdvanceFeedItem {

    @Override
    public int getImageMode() {
        return fetchImageMode();
    }

    @Override
    public View getAdView() {
        return fetchAdView();
    }

    @Override
    public List<String> getImageList() {
        return fetchImageList();
    }

    @Override
    public String getTitle() {
        return fetchTitle();
    }

    @Override
    public String getDescription() {
        return fetchDescription();
    }

    @Override
    public String getIcon() {
        return fetchIcon();
    }

    public abstract int fetchImageMode();

    public abstract View fetchAdView();

    public abstract List<String> fetchImageList();

    public abstract String fetchTitle();

    public abstract String fetchDescription();

    public abstract String fetchIcon();
}
