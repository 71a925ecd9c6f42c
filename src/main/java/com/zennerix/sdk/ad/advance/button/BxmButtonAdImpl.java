/*
 * Turns one ad config into a clickable image button. The constructor builds a BxmButtonView and
 * adds a BxmEmptyView inside it. The empty view's ready callback drives the show path, and its
 * detach callback cancels and frees any download. render() loads the config's first image into the
 * button and reports the outcome to the interaction listener. A click notifies the listener, acts
 * on the action type (2 download, 9 deep link, 6 web page) and then reports the click URLs. Every
 * listener call is null-checked, so events that arrive before a listener is set are skipped.
 */
package com.zennerix.sdk.ad.advance.button;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.melnonex.sdk.image.ImageLoader;
import com.melnonex.sdk.image.ImageLoaderFactory;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.activity.BxmWebActivity;
import com.zennerix.sdk.ad.advance.BxmEmptyView;
import com.zennerix.sdk.ad.download.AdDownloader;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.zennerix.sdk.ad.util.DeepLinkOpener;

import java.io.File;

public class BxmButtonAdImpl implements BxmButtonAd {
    private Context context;

    private BxmAdParam adParam;

    private AdConfig adData;

    private BxmButtonView buttonView;

    private ButtonAdInteractionListener interactionListener;

    private BxmDownloadListener downloadListener;

    private AdDownloader downloadManager;

    /**
     * Limits exposure URL reporting to the first time the view is ready, for the life of this
     * instance. Click reporting has no such guard and runs on every click.
     */
    private boolean showReported = false;

    public BxmButtonAdImpl(Context context, BxmAdParam adParam, AdConfig adData) {
        this.context = context;
        this.adParam = adParam;
        this.adData = adData;

        initView();
    }

    private void initView() {
        buttonView = new BxmButtonView(context);
        buttonView.getIvButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
        // The empty view is given the button view and added as its child. Its monitor callbacks
        // are the only trigger for showing and for download release.
        BxmEmptyView emptyView = new BxmEmptyView(context, buttonView);
        buttonView.addView(emptyView);
        emptyView.setViewMonitorListener(new BxmEmptyView.ViewMonitorListener() {
            @Override
            public void onViewReady(View rootView) {
                handleShow();
            }

            @Override
            public void onViewDetached() {
                releaseDownload();
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
            }
        });
    }


    @Override
    public int getAdInteractionType() {
        // A return of 0 matches none of the branches in handleClick, so a click then starts no
        // download, deep link or web page.
        if (adData != null) {
            return adData.getActionType();
        }
        return 0;
    }

    @Override
    public View getButtonView() {
        return buttonView;
    }

    @Override
    public void render() {
        // The interaction listener is read when the load callback fires, not when render() is
        // called. A listener set after render() but before the image finishes loading still gets
        // the result.
        ImageLoaderFactory.createImageLoader()
                .setCallback(new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        if (interactionListener != null) {
                            interactionListener.onRenderSuccess(buttonView);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (interactionListener != null) {
                            interactionListener.onRenderFail();
                        }
                    }
                })
                .load(context, adData.getFirstImageUrl(), buttonView.getIvButton());
    }

    @Override
    public void setButtonInteractionListener(ButtonAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setDownloadListener(BxmDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    private void handleShow() {
        // onAdShow runs every time the empty view reports ready. Only the URL report in reportShow
        // is limited to once.
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }

        reportShow();
    }

    private void handleClick() {
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }
        // For example, type 2 starts the download or repeats it on the existing downloader, 9
        // tries the deep link and 6 opens the web page. Any other value performs no action, but
        // the click URLs are still reported below.
        int interactionType = getAdInteractionType();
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
        if (showReported) {
            return;
        }
        showReported = true;
        AdReporter.getInstance().reportUrls(context, adData.getExposureUrls());
    }

    /**
     * 上报点击
     */
    private void reportClick() {
        AdReporter.getInstance().reportUrls(context, adData.getClickUrls());
    }

    /**
     * 释放下载
     */
    private void releaseDownload() {
        // The downloader is cancelled before it is released. The field is then cleared, so a later
        // download click builds a fresh downloader.
        if (downloadManager != null) {
            downloadManager.cancel();
            downloadManager.release(context);
            downloadManager = null;
        }
    }

    private void startDownload() {
        // The downloader is created on the first download click and reused for later ones. Its
        // forwarding callbacks read downloadListener at each event, so a listener set later still
        // receives progress from a download already running.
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
        downloadManager.download(context.getApplicationContext(), adData);
    }

    private void openDeepLink() {
        // The deep link is attempted only when the config is enabled. The opener receives both the
        // deep link and the plain link URL.
        if (!adData.isEnabled()) {
            return;
        }
        DeepLinkOpener.open(context, adData.getDeepLinkUrl(), adData.getLinkUrl());
    }

    private void openWebPage() {
        // The web activity is started only for a valid link URL, which is passed under the "url"
        // extra.
        if (!adData.hasValidLinkUrl()) {
            return;
        }

        Intent intent = new Intent(context, BxmWebActivity.class);
        intent.putExtra("url", adData.getLinkUrl());
        context.startActivity(intent);

    }
}
