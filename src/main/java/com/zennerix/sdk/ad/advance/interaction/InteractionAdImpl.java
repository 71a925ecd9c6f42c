/*
 * Implements the interaction ad as a centered dialog that the constructor builds at 300 by 300 dp.
 * render loads the ad image into it, showInteractionAd opens it, and the dialog's show and dismiss
 * hooks drive onAdShow, exposure reporting and downloader cleanup. A tap on the image fires
 * onAdClicked, runs the action picked by action type and reports the click; the close button
 * cancels the dialog. Once the dialog has been shown, showInteractionAd never opens it again.
 */
package com.zennerix.sdk.ad.advance.interaction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.melnonex.sdk.image.ImageLoader;
import com.melnonex.sdk.image.ImageLoaderFactory;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.activity.BxmWebActivity;
import com.zennerix.sdk.ad.download.AdDownloader;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.zennerix.sdk.ad.util.DeepLinkOpener;

import java.io.File;

public class InteractionAdImpl implements BxmInteractionAd {
  private Context context;
  private AdConfig ad;
  private BxmAdParam adParam;
  private InteractionDialog dialog;
  private AdInteractionListener interactionListener;
  private BxmDownloadListener downloadListener;
  private AdDownloader downloader;
  /**
   * Set in handleShow and never cleared, which makes the ad single-use: after the first display,
   * showInteractionAd does nothing even once the dialog is dismissed.
   */
  private boolean shown;
  /**
   * Limits exposure reporting to one send per instance.
   */
  private boolean reported = false;

  public InteractionAdImpl(Context context, AdConfig ad, BxmAdParam adParam) {
    this.context = context;
    this.ad = ad;
    this.adParam = adParam;
    setupDialog();
  }

  private void setupDialog() {
    // Both values are dp; InteractionDialog converts them to pixels and uses them as the window
    // size.
    dialog = new InteractionDialog(context, 300, 300);
    dialog.setShowDismissListener(new InteractionDialog.ShowDismissListener() {
      @Override
      public void onShow() {
        handleShow();
      }

      @Override
      public void onDismiss() {
        handleDismiss();
      }
    });
    // The close button and the image have separate handlers, so tapping close never counts as an
    // ad click.
    dialog.getCloseButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleClose();
      }
    });
    dialog.getAdImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleClick();
      }
    });
  }

  /**
   * Runs on every dismissal, including the one the close button triggers, and cancels any download
   * still running, so a download started from the ad stops when the dialog closes.
   */
  private void handleDismiss() {
    if (interactionListener != null) {
      interactionListener.onAdDismiss();
    }
    if (downloader != null) {
      downloader.cancel();
      downloader.release(context);
      downloader = null;
    }
  }

  @Override
  public void render() {
    ImageLoaderFactory.createImageLoader().setCallback(new ImageLoader.LoadCallback() {
      @Override
      public void onSuccess() {
        if (interactionListener != null) {
          interactionListener.onRenderSuccess();
        }
      }

      @Override
      public void onFailure() {
        if (interactionListener != null) {
          interactionListener.onRenderFail();
        }
      }
    }).load(context, ad.getFirstImageUrl(), dialog.getAdImageView());
  }

  @Override
  public void setAdInteractionListener(AdInteractionListener listener) {
    interactionListener = listener;
  }

  @Override
  public void setDownloadListener(BxmDownloadListener listener) {
    downloadListener = listener;
  }

  @Override
  public void showInteractionAd() {
    // Both checks matter: isShowing blocks a repeat while the dialog is open, and shown blocks a
    // reshow after it has been dismissed.
    if (!dialog.isShowing() && !shown) {
      dialog.show();
    }
  }

  @Override
  public int getAdInteractionType() {
    // Returns 0 without a config, a value that matches none of the action branches in handleClick.
    if (ad == null) {
      return 0;
    }
    return ad.getActionType();
  }

  /**
   * shown is set inside the dialog's show hook, which InteractionDialog calls only after
   * Dialog.show has run.
   */
  private void handleShow() {
    if (interactionListener != null) {
      interactionListener.onAdShow();
    }
    shown = true;
    reportShow();
  }

  private void handleClose() {
    // Dialog.cancel ends by calling dismiss, so the overridden dismiss in InteractionDialog still
    // notifies onDismiss and handleDismiss runs.
    dialog.cancel();
  }

  private void handleClick() {
    if (interactionListener != null) {
      interactionListener.onAdClicked();
    }
    //根据交互类型处理点击点击操作
    final int interactionType = getAdInteractionType();
    if (interactionType == 2) {
      startDownload();
    } else if (interactionType == 9) {
      openApp();
    } else if (interactionType == 6) {
      openWebPage();
    }
    // Here the click is reported after the action, unlike the float icon.
    reportClick();
  }

  private void reportShow() {
    if (reported) {
      return;
    }
    reported = true;
    AdReporter.getInstance().reportUrls(context, ad.getExposureUrls());
  }

  private void reportClick() {
    AdReporter.getInstance().reportUrls(context, ad.getClickUrls());
  }

  /**
   * Creates the downloader lazily; handleDismiss nulls it, so each dialog session starts with a
   * fresh one. The wrapper reads downloadListener at the moment each event fires.
   */
  private void startDownload() {
    if (downloader == null) {
      downloader = new AdDownloader();
      downloader.setDownloadListener(new BxmDownloadListener() {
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
        public void onDownloadFailure(String error) {
          if (downloadListener != null) {
            downloadListener.onDownloadFailure(error);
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
    downloader.download(context.getApplicationContext(), ad);
  }

  /**
   * Returns early when the config is not enabled; otherwise it passes the deep link and the plain
   * link URL to DeepLinkOpener.
   */
  private void openApp() {
    if (!ad.isEnabled()) {
      return;
    }
    DeepLinkOpener.open(context, ad.getDeepLinkUrl(), ad.getLinkUrl());
  }

  /**
   * Opens BxmWebActivity only when the link URL is valid, passing it under the "url" extra.
   */
  private void openWebPage() {
    if (!ad.hasValidLinkUrl()) {
      return;
    }
    Intent intent = new Intent(context, BxmWebActivity.class);
    intent.putExtra("url", ad.getLinkUrl());
    context.startActivity(intent);
  }

}
