/*
 * Implements the floating icon ad on top of one AdConfig. The constructor builds the icon view,
 * render fills its image, and a BxmEmptyView child's callbacks drive show handling and downloader
 * cleanup. Readiness fires onAdShow and sends exposure URLs once; a tap fires onAdClicked,
 * reports, and then runs an action chosen by action type. The downloader is created on the first
 * download tap, reused after that, and released when the monitor reports a detach. Listeners may
 * be set at any time, because each callback checks its listener for null when it fires.
 */
package com.zennerix.sdk.ad.advance.floaticon;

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

public class FloatIconAdImpl implements BxmFloatIconAd {
  private Context context;
  private AdConfig ad;
  private BxmAdParam adParam;
  private BxmIconView iconView;
  private FloatIconAdInteractionListener interactionListener;
  private BxmDownloadListener downloadListener;
  /**
   * Created lazily by startDownload and reset to null by releaseDownloader, so a download tap
   * after a detach builds a fresh one.
   */
  private AdDownloader downloader;
  /**
   * Guards reportShow so exposure URLs are sent at most once per instance, even if onViewReady
   * fires again; onAdShow itself is not guarded.
   */
  private boolean reported = false;

  public FloatIconAdImpl(Context context, AdConfig ad, BxmAdParam adParam) {
    this.context = context;
    this.ad = ad;
    setupView();
  }

  /**
   * Runs from the constructor, so the view and its handlers exist before getFloatIconView or
   * render is called. Only the inner image view takes clicks, not the whole container.
   */
  private void setupView() {
    iconView = new BxmIconView(context, adParam);
    iconView.getAdImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleClick();
      }
    });
    // The monitor view is added inside the icon container, and the listener below turns its
    // callbacks into show handling and downloader cleanup.
    BxmEmptyView emptyView = new BxmEmptyView(context, iconView);
    iconView.addView(emptyView);
    emptyView.setViewMonitorListener(new BxmEmptyView.ViewMonitorListener() {
      @Override
      public void onFocusChanged(boolean hasFocus) {

      }

      @Override
      public void onViewReady(View view) {
        handleShow();
      }

      @Override
      public void onViewDetached() {
        // Detaching cancels any running download and frees the downloader, so a download does not
        // continue after the icon is gone.
        releaseDownloader();
      }
    });
  }

  /**
   * Cancels before releasing and then clears the field; a second call does nothing because the
   * field is already null.
   */
  private void releaseDownloader() {
    if (downloader != null) {
      downloader.cancel();
      downloader.release(context);
      downloader = null;
    }
  }

  @Override
  public View getFloatIconView() {
    return iconView;
  }

  @Override
  public void render() {
    // The image comes from the first image URL. onFailure is treated as a render failure.
    ImageLoaderFactory.createImageLoader().setCallback(new ImageLoader.LoadCallback() {
      @Override
      public void onSuccess() {
        if (interactionListener != null) {
          interactionListener.onRenderSuccess(iconView);
        }
      }

      @Override
      public void onFailure() {
        if (interactionListener != null) {
          interactionListener.onRenderFail();
        }
      }
    }).load(context, ad.getFirstImageUrl(), iconView.getAdImageView());
  }

  @Override
  public void setFloatIconAdInteractionListener(FloatIconAdInteractionListener listener) {
    interactionListener = listener;
  }

  @Override
  public void setDownloadListener(BxmDownloadListener listener) {
    downloadListener = listener;
  }

  @Override
  public int getAdInteractionType() {
    // Returns -1 when there is no config, a value that matches none of the action branches in
    // handleClick.
    if (ad == null) {
      return -1;
    }
    return ad.getActionType();
  }

  /**
   * onAdShow fires every time the monitor reports the view ready; only the URL report behind it is
   * limited to once.
   */
  private void handleShow() {
    if (interactionListener != null) {
      interactionListener.onAdShow();
    }
    reportShow();
  }

  private void handleClick() {
    if (interactionListener != null) {
      interactionListener.onAdClicked();
    }
    // Here the click is reported before the action runs. 2 starts a download, 9 opens via
    // deep link, 6 opens a web page, and any other type does nothing further.
    reportClick();
    //根据交互类型处理点击点击操作
    final int interactionType = getAdInteractionType();
    if (interactionType == 2) {
      startDownload();
    } else if (interactionType == 9) {
      openApp();
    } else if (interactionType == 6) {
      openWebPage();
    }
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
   * Every download tap calls download again on the same downloader. The wrapper forwards each
   * event to whatever downloadListener is set when the event fires, so replacing that listener
   * later still takes effect.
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
    // Uses the application context, which outlives any activity hosting the icon.
    downloader.download(context.getApplicationContext(), ad);
  }

  /**
   * Does nothing when the config is not enabled; otherwise DeepLinkOpener gets both the deep link
   * and the plain link URL.
   */
  private void openApp() {
    if (!ad.isEnabled()) {
      return;
    }
    DeepLinkOpener.open(context, ad.getDeepLinkUrl(), ad.getLinkUrl());
  }

  /**
   * Skips when the link URL is not valid; otherwise it opens BxmWebActivity with the URL under the
   * "url" extra, which that activity must read by the same key.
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
