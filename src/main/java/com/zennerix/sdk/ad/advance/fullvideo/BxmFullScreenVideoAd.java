/*
 * Public contract for a full-screen video ad: the caller sets its listeners and then calls
 * showFullVideoAd with a context to launch it; the nested listener reports show, click, close,
 * completion and skip.
 */
package com.zennerix.sdk.ad.advance.fullvideo;

import android.content.Context;
import android.support.annotation.Keep;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

@Keep
public interface BxmFullScreenVideoAd {
  void showFullVideoAd(Context context);

  void setFullVideoAdInteractionListener(FullVideoAdInteractionListener listener);

  void setDownloadListener(BxmDownloadListener listener);

  int getAdInteractionType();

  @Keep
  interface FullVideoAdInteractionListener {
    void onAdShow();

    void onAdClicked();

    void onAdClose();

    void onPlayComplete();

    void onSkippedVideo();
  }
}
