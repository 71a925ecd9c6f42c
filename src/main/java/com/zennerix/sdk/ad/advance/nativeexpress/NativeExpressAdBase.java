/*
 * Holds the behavior that every express ad shares: listener storage, show, click and close
 * notifications, tracking-URL reporting and the action taken on a click. Each subclass supplies
 * the view and the render logic. It sends view clicks to notifyClick and close clicks to
 * notifyClose, and ties notifyShow and releaseDownload to a BxmEmptyView monitor. The download
 * task is created lazily on the first download click and reused until it is released.
 */
package com.zennerix.sdk.ad.advance.nativeexpress;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.zennerix.sdk.ad.activity.BxmWebActivity;
import com.zennerix.sdk.ad.advance.BxmEmptyView;
import com.zennerix.sdk.ad.download.AdDownloader;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.zennerix.sdk.ad.util.BxmLog;
import com.zennerix.sdk.ad.util.DeepLinkOpener;

import java.io.File;

public abstract class NativeExpressAdBase implements BxmNativeExpressAd {

    protected Context context;
    protected AdConfig adModel;
    protected ExpressAdInteractionListener interactionListener;
    protected BxmDownloadListener downloadListener;
    /**
     * Created by handleDownload and set back to null by releaseDownload, so a click after a
     * release builds a fresh downloader.
     */
    private AdDownloader downloadTask;
    /**
     * Limits exposure reporting to once per ad object, however many times the view becomes ready.
     */
    boolean showReported = false;

    NativeExpressAdBase(Context context, AdConfig adModel) {
        this.context = context;
        this.adModel = adModel;
    }

    @Override
    public int getAdInteractionType() {
        // Comes from getActionType(), while the subclasses pick their layouts from getAdStyle().
        // The two values are read independently.
        return adModel.getActionType();
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener expressInteractionListener) {
        this.interactionListener = expressInteractionListener;
    }

    @Override
    public void setDownloadListener(BxmDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * The listener hears every show event, but reportShow sends the exposure URLs only on the
     * first one.
     */
    protected void notifyShow() {
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        reportShow();
    }

    /**
     * The listener is told first, then the view is removed from its parent. A view with no parent
     * is left as it is, and an exception during removal is logged instead of thrown.
     */
    protected void notifyClose() {
        if (interactionListener != null) {
            interactionListener.onAdClose(getExpressAdView());
        }
        try {
            View view = getExpressAdView();
            ViewGroup viewParent = (ViewGroup) view.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                viewParent.removeView(view);
            }
        } catch (Exception e) {
            BxmLog.error(e);
        }
    }

    protected void notifyClick() {
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }
        // The action follows the interaction type: 2 starts a download, 9 tries the deep link and
        // 6 opens the in-app web page. Any other value takes no action. Click URLs are reported in
        // every case, after the action.
        int interactionType = getAdInteractionType();
        if (interactionType == 2) {
            handleDownload();
        } else if (interactionType == 9) {
            handleOpenApp();
        } else if (interactionType == 6) {
            openWebPage();
        }
        reportClick();
    }

    /**
     * Does nothing when no task exists. Otherwise it cancels and releases the task, then drops it
     * so the next download click creates a new one.
     */
    protected void releaseDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask.release(context);
            downloadTask = null;
        }
    }

    void reportShow() {
        if (showReported) {
            return;
        }
        showReported = true;
        AdReporter.getInstance().reportUrls(context, adModel.getExposureUrls());
    }

    void reportClick() {
        AdReporter.getInstance().reportUrls(context, adModel.getClickUrls());
    }

    void handleDownload() {
        // The wrapper reads downloadListener at each event. A listener set after the task was
        // created therefore still receives later events.
        if (downloadTask == null) {
            downloadTask = new AdDownloader();
            downloadTask.setDownloadListener(new BxmDownloadListener() {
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
                public void onDownloadFailure(String msg) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailure(msg);
                    }
                }

                @Override
                public void onDownloadProgress(long current, long total) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadProgress(current, total);
                    }
                }
            });
        }
        // download is called on every download click, reusing the same task, and it receives the
        // application context rather than the ad's context.
        downloadTask.download(context.getApplicationContext(), adModel);
    }

    void handleOpenApp() {
        // Returns without action unless the model reports enabled. Otherwise the deep link and the
        // link URL are both passed to DeepLinkOpener.
        if (!adModel.isEnabled()) {
            return;
        }
        DeepLinkOpener.open(context, adModel.getDeepLinkUrl(), adModel.getLinkUrl());
    }

    void openWebPage() {
        // Returns without action when the model reports no valid link URL. Otherwise the link URL
        // is passed to BxmWebActivity under the "url" extra.
        if (!adModel.hasValidLinkUrl()) {
            return;
        }
        Intent intent = new Intent(context, BxmWebActivity.class);
        intent.putExtra("url", adModel.getLinkUrl());
        context.startActivity(intent);
    }

    /**
     * Checks direct children only, not deeper descendants. Returns the first BxmEmptyView found,
     * or null when there is none.
     */
    BxmEmptyView findEmptyView(ViewGroup viewGroup) {
        View child;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            child = viewGroup.getChildAt(i);
            if (child instanceof BxmEmptyView) {
                return (BxmEmptyView) child;
            }
        }
        return null;
    }
}
