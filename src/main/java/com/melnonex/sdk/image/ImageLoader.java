package com.melnonex.sdk.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image load util, it is used to load image to the given view.
 */
public interface ImageLoader {
    /**
     * Both methods return the loader so calls can be chained.
     */
    ImageLoader load(Context context, String imageUrl, ImageView imageView);
    ImageLoader setCallback(LoadCallback callback);
    interface LoadCallback {
        void onSuccess();
        void onFailure();
    }
}
