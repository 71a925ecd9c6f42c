/*
 * Builds a banner ad around a BxmBannerView and ties its behaviour to the view's window lifecycle.
 * The constructor creates the view, hooks the close button and clicks on the whole banner, and
 * adds a BxmEmptyView child. That child's ready event fires the show callback and a one-time
 * exposure report, and its detach cancels and releases any download. render() loads the first
 * image URL and reports success or failure to the interaction listener. A click notifies the
 * listener, acts by action type (2 download, 9 deep link, 6 in-app web page) and reports click
 * URLs. A close notifies the listener, then removes the view from its parent.
 */
package com.zennerix.sdk.ad.advance.banner;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.melnonex.sdk.image.ImageLoader;
import com.melnonex.sdk.image.ImageLoaderFactory;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.activity.BxmWebActivity;
import com.zennerix.sdk.ad.advance.BxmEmptyView;
import com.zennerix.sdk.ad.download.AdDownloader;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.zennerix.sdk.ad.util.BxmLog;
import com.zennerix.sdk.ad.util.DeepLinkOpener;

import java.io.File;

/**
 * banner实现类
 */

public class BannerAdImpl implements BxmBannerAd {
    private Context context;
    private AdConfig adInfo;
    private BxmAdParam adParam;
    private BxmBannerView bannerView;
    private BannerAdInteractionListener interactionListener;
    private BxmDownloadListener downloadListener;
    /**
     * Makes reportShow send the exposure URLs at most once per instance, even when the banner is
     * attached again and fires another ready event.
     */
    private boolean showReported = false;

    /**
     * Created on the first download click and reused after that. It is released and set back to
     * null when the banner leaves the window, so a later click builds a new one.
     */
    private AdDownloader downloadHandler;

    public BannerAdImpl(Context context, AdConfig adInfo, BxmAdParam adParam) {
        this.context = context;
        this.adInfo = adInfo;
        this.adParam = adParam;
        // The views are built here, so getBannerAdView returns a non-null view even before render
        // is called.
        initView();
    }

    private void initView() {
        bannerView = new BxmBannerView(context, adParam);
        bannerView.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClose();
            }
        });
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick();
            }
        });
        // The empty child is anchored to the banner itself. Its attach and detach follow the
        // banner's, which is how show and release are detected without the host calling anything.
        BxmEmptyView emptyView = new BxmEmptyView(context, bannerView);
        bannerView.addView(emptyView);
        emptyView.setViewMonitorListener(new BxmEmptyView.ViewMonitorListener() {
            @Override
            public void onFocusChanged(boolean hasWindowFocus) {
            }

            @Override
            public void onViewReady(View anchorView) {
                handleShow();
            }

            @Override
            public void onViewDetached() {
                releaseDownload();
            }

        });
    }

    /**
     * Cancels first, then releases with the context, then drops the reference. The null check
     * makes a second detach do nothing.
     */
    private void releaseDownload() {
        if (downloadHandler != null) {
            downloadHandler.cancel();
            downloadHandler.release(context);
            downloadHandler = null;
        }
    }

    @Override
    public View getBannerAdView() {
        return bannerView;
    }

    @Override
    public void render() {
        // Loads the first image URL into the banner image. The result goes to the interaction
        // listener.
        ImageLoaderFactory.createImageLoader().setCallback(new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                // The listener field is read when the load callback runs, not when render starts.
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(bannerView);
                }
            }

            @Override
            public void onFailure() {
                if (interactionListener != null) {
                    interactionListener.onRenderFail();
                }
            }
        }).load(context, adInfo.getFirstImageUrl(), bannerView.getIvBanner());
    }

    @Override
    public int getAdInteractionType() {
        // A null config gives 0, which matches none of the actions in handleClick.
        if (adInfo != null) {
            return adInfo.getActionType();
        }
        return 0;
    }

    @Override
    public void setBannerInteractionListener(BannerAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setDownloadListener(BxmDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * The listener is told before the view is removed. Removal happens only when the banner has a
     * parent, and any exception from the cast or removal is logged and not rethrown.
     */
    private void handleClose() {
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
        try {
            ViewGroup bannerParent = (ViewGroup) bannerView.getParent();
            if (bannerParent != null && bannerParent instanceof ViewGroup) {
                bannerParent.removeView(bannerView);
            }
        } catch (Exception e) {
            BxmLog.logException(e);
        }
    }

    /**
     * Runs on each ready event. onAdShow fires on every attach, but reportShow sends exposure URLs
     * only the first time.
     */
    private void handleShow() {
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        reportShow();
    }

    /**
     * Order is callback, then the type-specific action, then the click report. Click URLs go out
     * on every click, including repeats; for types other than 2, 9 and 6 only the callback and
     * report happen.
     */
    private void handleClick() {
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }
        int interactType = getAdInteractionType();
        // 2 下载，9 直达，6 浏览器打开
        if (interactType == 2) {
            startDownload();
        } else if (interactType == 9) {
            openDeepLink();
        } else if (interactType == 6) {
            openWebPage();
        }
        reportClick();
    }

    private void reportShow() {
        if (showReported) {
            return;
        }
        showReported = true;
        AdReporter.getInstance().reportUrls(context, adInfo.getExposureUrls());
    }

    private void reportClick() {
        AdReporter.getInstance().reportUrls(context, adInfo.getClickUrls());
    }

    private void startDownload() {
        if (downloadHandler == null) {
            // The wrapper reads downloadListener at event time. A listener set or replaced after
            // the download began still gets later events, and while it is null the events are
            // skipped.
            downloadHandler = new AdDownloader();
            downloadHandler.setDownloadListener(new BxmDownloadListener() {

                @Override
                public void onDownloadStart() {
                    if (downloadListener == null) {
                        return;
                    }
                    downloadListener.onDownloadStart();
                }

                @Override
                public void onDownloadFinish(File filePath) {
                    if (downloadListener == null) {
                        return;
                    }
                    downloadListener.onDownloadFinish(filePath);
                }

                @Override
                public void onDownloadFailure(String error) {
                    if (downloadListener == null) {
                        return;
                    }
                    downloadListener.onDownloadFailure(error);
                }

                @Override
                public void onDownloadProgress(long progress, long total) {
                    if (downloadListener == null) {
                        return;
                    }
                    downloadListener.onDownloadProgress(progress, total);
                }
            });
        }
        // Every download click calls download again on the same handler with the same config.
        downloadHandler.download(context.getApplicationContext(), adInfo);
    }

    private void openDeepLink() {
        // When the config is not enabled, nothing opens, but the click has already reached the
        // listener and the click report still follows.
        if (!adInfo.isEnabled()) {
            return;
        }

        DeepLinkOpener.open(context, adInfo.getDeepLinkUrl(), adInfo.getLinkUrl());
    }

    private void openWebPage() {
        // Without a valid link URL nothing opens; otherwise BxmWebActivity starts with the link
        // under the extra key url.
        if (!adInfo.hasValidLinkUrl()) {
            return;
        }
        Intent intent = new Intent(context, BxmWebActivity.class);
        intent.putExtra("url", adInfo.getLinkUrl());
        context.startActivity(intent);
    }

}
