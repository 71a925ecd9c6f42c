/*
 * Public contract for a floating icon ad: the caller takes its view, calls render to load the
 * image, and gets show, click and render results through the nested listener, plus download events
 * through a separate listener.
 */
package com.zennerix.sdk.ad.advance.floaticon;

import android.support.annotation.Keep;
import android.view.View;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

@Keep
public interface BxmFloatIconAd {
  View getFloatIconView();

  void render();

  void setFloatIconAdInteractionListener(FloatIconAdInteractionListener listener);

  void setDownloadListener(BxmDownloadListener listener);

  int getAdInteractionType();

  @Keep
  interface FloatIconAdInteractionListener {
    void onAdShow();

    void onAdClicked();

    void onRenderSuccess(View iconView);

    void onRenderFail();
  }

}
