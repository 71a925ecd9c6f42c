/*
 * Contract for one feed ad item delivered to the app in onLoadAd: display data and a view, a
 * method that binds the app's container and click views to an interaction listener, and lifecycle
 * hooks for destroy and resume.
 */
package com.melnonex.sdk;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 信息流广告条目
 */
@Keep
public interface BDAdvanceFeedItem {

    int getImageMode();

    List<String> getImageList();

    String getSdkTag();

    String getTitle();

    String getDescription();

    String getIcon();

    View getAdView();

    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews,
                                    BDAdvanceFeedListener.AdInteractionListener listener);

    void destroy();

    void resume();
}
