/*
 * Abstract Glide app module whose subclasses must list their handled classes; the request-manager
 * factory hook defaults to null.
 */
package com.melnonex.sdk.imagerequest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Set;

abstract class GlideModuleBase extends com.bumptech.glide.module.AppGlideModule {

  @NonNull
  abstract Set<Class<?>> getHandledClasses();

  @Nullable
  com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getFactoryOverride() {
    return null;
  }
}
