package com.melnonex.sdk.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zennerix.sdk.ad.util.BxmLog;

/**
 * The callback fires at most once, because it is cleared after onSuccess or onFailure. Each load
 * therefore needs its own setCallback, and loads started before that share the same slot.
 */
public class ImageLoaderImpl implements ImageLoader {
    private LoadCallback callback;
    @Override
    public ImageLoader load(final Context context, String imageUrl, final ImageView imageView) {
        // A null context, or an Activity that is finishing or destroyed, reports onFailure at once
        // and starts no load.
        if (!canLoadImage(context)) {
            if (callback != null) {
                callback.onFailure();
                callback = null;
            }
            return this;
        }
        Glide
                .with(context)
                .load(imageUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(
                            @NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).start();
                        }
                        if (BxmLog.isDebug) {
                            BxmLog.log("onResourceReady");
                        }
                        if (callback != null) {
                            callback.onSuccess();
                            callback = null;
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // A null placeholder clears the view's image.
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        // The super call runs before the callback is notified and dropped.
                        super.onLoadFailed(placeholder);
                        if (callback != null) {
                            callback.onFailure();
                            callback = null;
                        }
                    }
                });
        return this;
    }



    @Override
    public ImageLoader setCallback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Whether the context can still be used to load an image
     *
     * @param context context
     * @return whether
     */
    private boolean canLoadImage(Context context) {
        if (context == null) {
            return false;
        }
        // isDestroyed exists only from API 17. Below that, the Activity check is skipped and the
        // load goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                    return false;
                }
            }
        }
        return true;
    }
}
