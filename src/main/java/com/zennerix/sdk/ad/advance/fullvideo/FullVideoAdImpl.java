/*
 * Launches the full-screen video activity for one AdConfig, handing the ad and both listeners over
 * through the shared AdListenerHolder singleton rather than through the intent.
 */
package com.zennerix.sdk.ad.advance.fullvideo;

import android.content.Context;
import android.content.Intent;

import com.melnonex.sdk.adapi.AdConfig;
import com.zennerix.sdk.ad.activity.BxmFullVideoAdActivity;
import com.zennerix.sdk.ad.advance.AdListenerHolder;
import com.zennerix.sdk.ad.download.BxmDownloadListener;

public class FullVideoAdImpl implements BxmFullScreenVideoAd {
  private AdConfig ad;
  private Context context;
  private FullVideoAdInteractionListener interactionListener;
  private BxmDownloadListener downloadListener;
  /**
   * Set after the first launch, so any later showFullVideoAd call returns at once.
   */
  private boolean shown;

  public FullVideoAdImpl(Context context, AdConfig ad) {
    this.context = context;
    this.ad = ad;
  }

  @Override
  public void showFullVideoAd(Context context) {
    if (shown) {
      return;
    }
    Intent intent = new Intent(context, BxmFullVideoAdActivity.class);
    // The holder is cleared first so nothing from an earlier ad remains. Listeners must be set on
    // this object before showFullVideoAd, because setter calls made afterwards change only the
    // local fields.
    AdListenerHolder.getInstance().clear();
    AdListenerHolder.getInstance().setAdInfo(ad);
    AdListenerHolder.getInstance().setDownloadListener(downloadListener);
    AdListenerHolder.getInstance().setFullVideoListener(interactionListener);
    // Started with the method's context argument, not the one stored by the constructor.
    context.startActivity(intent);
    shown = true;
  }

  @Override
  public void setFullVideoAdInteractionListener(FullVideoAdInteractionListener listener) {
    interactionListener = listener;
  }

  @Override
  public void setDownloadListener(BxmDownloadListener listener) {
    downloadListener = listener;
  }


  @Override
  public int getAdInteractionType() {
    return ad.getActionType();
  }
}
