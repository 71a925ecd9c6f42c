/*
 * Loads a drawable by resource id, trying AppCompat first and falling back to framework Resources.
 * A static flag turns AppCompat off for the rest of the process once its classes are missing.
 * loadDrawable resolves the id in a target Context without a theme, while loadDrawableWithTheme
 * uses one Context and an optional theme.
 */
package com.melnonex.sdk.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.view.ContextThemeWrapper;

public final class DrawableResources {
    /**
     * Volatile so a false written on one thread is seen by all; nothing here sets it back to true.
     */
    private static volatile boolean useAppCompat = true;

    private DrawableResources() {
        // Utility class.
    }

    public static Drawable loadDrawable(
            Context ourContext, Context targetContext, @DrawableRes int id) {
        return loadDrawableInternal(ourContext, targetContext, id, null /*theme*/);
    }

    public static Drawable loadDrawableWithTheme(
            Context ourContext, @DrawableRes int id, @Nullable Resources.Theme theme) {
        return loadDrawableInternal(ourContext, ourContext, id, theme);
    }

    private static Drawable loadDrawableInternal(
            Context ourContext, Context targetContext, @DrawableRes int id,
            @Nullable Resources.Theme theme) {
        try {
            if (useAppCompat) {
                return loadAppCompatDrawable(targetContext, id, theme);
            }
        } catch (NoClassDefFoundError e) {
            // AppCompat classes are absent: fall through to the framework loader now and skip
            // AppCompat on later calls.
            useAppCompat = false;
        } catch (IllegalStateException e) {
            // From our own package the error is rethrown; for another package the drawable comes
            // from ContextCompat, which is given no theme.
            if (ourContext.getPackageName().equals(targetContext.getPackageName())) {
                throw e;
            }
            return ContextCompat.getDrawable(targetContext, id);
        } catch (Resources.NotFoundException e) {
            // Fallthrough and attempt loading with just the Resources from targetContext.
        }
        // Reached after a NotFoundException or with AppCompat off; with no theme given, the target
        // Context's own theme is used.
        return loadFrameworkDrawable(
                targetContext, id, theme != null ? theme : targetContext.getTheme());
    }

    private static Drawable loadAppCompatDrawable(
            Context ourContext, @DrawableRes int id, @Nullable Resources.Theme theme) {
        // A given theme is applied by wrapping the Context; with none, the Context's own theme
        // applies.
        Context updatedContext = theme != null
                ? new ContextThemeWrapper(ourContext, theme)
                : ourContext;
        return AppCompatResources.getDrawable(updatedContext, id);
    }

    private static Drawable loadFrameworkDrawable(
            Context targetContext, @DrawableRes int id, @Nullable Resources.Theme theme) {
        return ResourcesCompat.getDrawable(targetContext.getResources(), id, theme);
    }
}
