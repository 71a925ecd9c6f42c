/*
 * Accepts every Drawable and, ignoring the requested width, height and options, hands the source
 * itself to NonOwnedDrawableResource.newInstance instead of decoding anything.
 */
package com.melnonex.sdk.drawable;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

/**
 * Passes a {@link Drawable} through unchanged, wrapped as a resource.
 */
public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override
    public boolean handles(@NonNull Drawable source, @NonNull Options options) {
        // There is no type or option check, so this decoder claims any Drawable source it is asked
        // about.
        return true;
    }

    @Nullable
    @Override
    public Resource<Drawable> decode(
            @NonNull Drawable source, int width, int height, @NonNull Options options) {
        return NonOwnedDrawableResource.newInstance(source);
    }
}
