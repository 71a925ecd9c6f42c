/*
 * A FrameLayout holding one full-size ImageView for the float icon image; the owner reaches it
 * through getAdImageView to load the picture and attach the click handler.
 */
package com.zennerix.sdk.ad.advance.floaticon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennerix.sdk.ad.BxmAdParam;

public class BxmIconView extends FrameLayout {
  private BxmAdParam adParam;

  private ImageView imageView;

  public BxmIconView(@NonNull Context context, BxmAdParam adParam) {
    super(context);
    this.adParam = adParam;
    initView(context);
  }

  private void initView(Context context) {
    setVisibility(VISIBLE);
    imageView = new ImageView(context);
    imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // FIT_XY stretches the loaded image over the whole view on both axes, so its aspect ratio is
    // not kept.
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setVisibility(VISIBLE);
    addView(imageView);
  }

  public ImageView getAdImageView() {
    return imageView;
  }
}
