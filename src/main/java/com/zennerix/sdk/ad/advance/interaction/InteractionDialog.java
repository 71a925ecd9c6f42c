/*
 * A Dialog that shows one ad image with a round close button over its top-right corner, in a
 * centered window whose size is given in dp. The owning ad reaches both image views through
 * package-private getters to load the image and attach click handlers. It learns of display and
 * removal through ShowDismissListener, which show and dismiss call after the superclass has acted.
 * The back key and outside touches do not close it, so closing relies on code calling dismiss or
 * cancel, such as the owner's close handler.
 */
package com.zennerix.sdk.ad.advance.interaction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennerix.sdk.ad.util.DensityUtil;
import com.zennerix.sdk.ad.util.ResourceUtil;

public class InteractionDialog extends Dialog {

  /**
   * A single listener, replaced by each setShowDismissListener call; while it is null, show and
   * dismiss notify no one.
   */
  private ShowDismissListener showDismissListener;
  private ImageView adImageView;
  private ImageView closeButton;

  InteractionDialog(@NonNull Context context, int width, int height) {
    // The theme is looked up by resource name at runtime through ResourceUtil.
    super(context, ResourceUtil.getStyleId(context, "bxm_sdk_dialog"));

    // Width and height arrive in dp and are converted to pixels once here; they become the window
    // size, which the full-size image then fills.
    initLayout(context, DensityUtil.dipToPx(context, width), DensityUtil.dipToPx(context, height));
  }

  private void initLayout(Context context, int imageWidth, int imageHeight) {
    RelativeLayout layout = new RelativeLayout(context);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layout.setBackgroundColor(Color.TRANSPARENT);

    adImageView = new ImageView(context);
    adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    adImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    closeButton = new ImageView(context);
    // A 28 dp square with 6 dp top and right margins, aligned to the parent's right edge so it
    // sits over the image's top-right corner.
    final int closeButtonSize = DensityUtil.dipToPx(context, 28.0F);
    RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
    closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    final int margin = DensityUtil.dipToPx(context, 6.0F);
    closeButtonLayoutParams.topMargin = margin;
    closeButtonLayoutParams.rightMargin = margin;
    closeButton.setLayoutParams(closeButtonLayoutParams);
    closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    // Both the background and the icon drawables are resolved by name through ResourceUtil.
    closeButton.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "bxm_sdk_bg_circle")));
    closeButton.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_bxm_close_white")));

    layout.removeAllViews();
    // The close button is added after the image, so it is drawn on top of it.
    layout.addView(adImageView);
    layout.addView(closeButton);
    setContentView(layout, layoutParams);
    setCanceledOnTouchOutside(false);

    // The window is centered and sized to the converted dp values; because both the layout and the
    // image match their parent, FIT_XY stretches the image to exactly that size.
    final Window window = getWindow();
    final WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = Gravity.CENTER;
    params.width = imageWidth;
    params.height = imageHeight;
    window.setAttributes(params);
  }

  ImageView getAdImageView() {
    return adImageView;
  }

  ImageView getCloseButton() {
    return closeButton;
  }


  /**
   * The listener runs after super.show(), so the window is already up. A call made while the
   * dialog is already showing notifies it again, and the owner's flags absorb such repeats.
   */
  @Override
  public void show() {
    super.show();
    if (showDismissListener != null) {
      showDismissListener.onShow();
    }
  }

  /**
   * cancel also reaches this method, so every way of closing notifies onDismiss, and only after
   * the window is gone.
   */
  @Override
  public void dismiss() {
    super.dismiss();
    if (showDismissListener != null) {
      showDismissListener.onDismiss();
    }
  }

  /**
   * Overrides Dialog.onBackPressed with an empty body, so the back key neither cancels nor
   * dismisses the dialog.
   */
  public void onBackPressed() {
  }

  public void setShowDismissListener(ShowDismissListener showDismissListener) {
    this.showDismissListener = showDismissListener;
  }


  public interface ShowDismissListener {
    void onShow();

    void onDismiss();
  }
}
