/*
 * Base for Glide resources that hold one non-null Drawable; being abstract, it leaves the
 * remaining Resource methods, such as size and recycling, to subclasses. get hands out a copy
 * built from the Drawable's constant state when it has one, and initialize prepares the bitmap
 * behind a BitmapDrawable or a GIF's first frame for drawing.
 */
package com.melnonex.sdk.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResource<T extends Drawable> implements Initializable, Resource {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    /**
     * Returns a new copy of the wrapped Drawable made from its constant state, or the wrapped
     * Drawable itself when it has no constant state.
     */
    @NonNull
    public final T newDrawable() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        }

        // The cast is unchecked: it assumes the constant state builds a Drawable of the same type
        // T.
        return (T) constantState.newDrawable();
    }

    @Override
    public void initialize() {
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }

    @NonNull
    @Override
    public Object get() {
        // Each call may return a distinct Drawable, while a Drawable without constant state is
        // returned as the same object every time.
        return newDrawable();
    }
}
