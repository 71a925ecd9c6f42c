/*
 * Wires a feed ad into a host layout. register() reuses or adds a BxmEmptyView in the container.
 * Its ready callback notifies the show, and its detach callback frees the download and the ad's
 * video. Each click view then gets this handler as its click and touch listener. A click notifies
 * the listener, runs the action for the config's action type and reports the click URLs. Exposure
 * URLs are sent at most once per handler. The download listener can be set at any time, because
 * the forwarding callbacks read it at each event.
 */
package com.zennerix.sdk.ad.advance.feed;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.zennerix.sdk.ad.activity.BxmWebActivity;
import com.zennerix.sdk.ad.advance.BxmEmptyView;
import com.zennerix.sdk.ad.download.AdDownloader;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.zennerix.sdk.ad.util.DeepLinkOpener;

import java.io.File;
import java.util.List;

class BxmFeedInteractionHandler implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    private BxmFeedAdImpl feedAd;
    private AdConfig adData;
    private BxmFeedAd.AdInteractionListener interactionListener;
    private BxmDownloadListener downloadListener;

    private AdDownloader downloadManager;

    /**
     * Limits exposure URL reporting to the first notifyShow. The listener's onAdShow still fires
     * on every ready callback.
     */
    boolean shown = false;

    BxmFeedInteractionHandler(Context context, BxmFeedAdImpl feedAd, AdConfig adData) {
        this.context = context;
        this.feedAd = feedAd;
        this.adData = adData;
    }

    void register(ViewGroup container, List<View> clickViews, BxmFeedAd.AdInteractionListener adInteractionListener) {
        this.interactionListener = adInteractionListener;

        // Reusing an existing empty view stops repeated registration on the same container from
        // adding a second one. The new monitor listener is then set on the view that was found.
        BxmEmptyView emptyView = findEmptyView(container);
        if (emptyView == null) {
            emptyView = new BxmEmptyView(context, container);
            container.addView(emptyView);
        }

        emptyView.setViewMonitorListener(new BxmEmptyView.ViewMonitorListener() {
            @Override
            public void onViewReady(View rootView) {
                notifyShow();
            }

            @Override
            public void onViewDetached() {
                release();
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
            }
        });

        bindClickViews(clickViews);
    }


    protected void release() {
        if (downloadManager != null) {
            downloadManager.cancel();
            downloadManager.release(context);
            downloadManager = null;
        }

        // The video is released even when no download was ever started.
        feedAd.releaseVideo();
    }

    private void bindClickViews(List<View> clickViews) {
        // An empty list binds nothing, so clicks can then never reach handleClick.
        for (View clickView: clickViews) {
            clickView.setOnClickListener(this);
            clickView.setOnTouchListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so the view still delivers the click
        // to onClick.
        return false;
    }

    public void setDownloadListener(BxmDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    protected void notifyShow() {
        if (interactionListener != null) {
            interactionListener.onAdShow(feedAd);
        }

        reportShow();
    }

    protected void handleClick(View v) {
        if (interactionListener != null) {
            interactionListener.onAdClicked(v, feedAd);
        }
        // The action type is read from the config directly, using the same mapping as the button
        // ad. For example, type 6 with an invalid link URL opens nothing, but the click is still
        // reported.
        int interactionType = adData.getActionType();
        if (interactionType == 2) {
            startDownload();
        } else if (interactionType == 9) {       // 处理跳转
            openDeepLink();
        } else if (interactionType == 6) {
            openWebPage();
        }

        reportClick();
    }

    /**
     * 上报展示
     */
    private void reportShow() {
        if (shown) {
            return;
        }
        shown = true;
        AdReporter.getInstance().reportUrls(context, adData.getExposureUrls());
    }

    /**
     * 上报点击
     */
    void reportClick() {
        AdReporter.getInstance().reportUrls(context, adData.getClickUrls());
    }

    void startDownload() {
        // The downloader is created lazily on the first download click and reused afterwards,
        // until release() clears it.
        if (downloadManager == null) {
            downloadManager = new AdDownloader();
            downloadManager.setDownloadListener(new BxmDownloadListener() {
                @Override
                public void onDownloadStart() {
                    if (downloadListener != null) {
                        downloadListener.onDownloadStart();
                    }
                }

                @Override
                public void onDownloadFinish(File file) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish(file);
                    }
                }

                @Override
                public void onDownloadFailure(String description) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailure(description);
                    }
                }

                @Override
                public void onDownloadProgress(long readBytes, long totalBytes) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadProgress(readBytes, totalBytes);
                    }
                }
            });
        }
        // The downloader is given the application context rather than the context passed in.
        downloadManager.download(context.getApplicationContext(), adData);
    }

    void openDeepLink() {
        if (!adData.isEnabled()) {
            return;
        }
        DeepLinkOpener.open(context, adData.getDeepLinkUrl(), adData.getLinkUrl());
    }

    void openWebPage() {
        if (!adData.hasValidLinkUrl()) {
            return;
        }

        Intent intent = new Intent(context, BxmWebActivity.class);
        intent.putExtra("url", adData.getLinkUrl());
        context.startActivity(intent);
    }

    BxmEmptyView findEmptyView(ViewGroup container) {
        // Only direct children of the container are scanned, and the first match wins. An empty
        // view nested deeper is not found, so register() adds another one.
        for (int i=0; i<container.getChildCount();i++) {
            View view = container.getChildAt(i);
            if (view instanceof BxmEmptyView) {
                return (BxmEmptyView) view;
            }
        }
        return null;
    }
}
