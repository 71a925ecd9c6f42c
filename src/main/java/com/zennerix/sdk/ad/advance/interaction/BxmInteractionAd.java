/*
 * Public contract for an interaction ad: render loads its image, showInteractionAd displays it and
 * is marked for the main thread, and the nested listener reports render results, show, click and
 * dismissal.
 */
package com.zennerix.sdk.ad.advance.interaction;

import android.support.annotation.Keep;
import android.support.annotation.MainThread;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

@Keep
public interface BxmInteractionAd {
  void render();

  void setAdInteractionListener(AdInteractionListener listener);

  void setDownloadListener(BxmDownloadListener listener);

  @MainThread
  void showInteractionAd();

  int getAdInteractionType();

  @Keep
  interface AdInteractionListener {
    void onAdDismiss();

    void onAdShow();

    void onAdClicked();

    void onRenderSuccess();

    void onRenderFail();
  }
}
