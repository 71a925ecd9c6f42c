package com.melnonex.sdk.imagerequest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Set;

abstract class GlideModuleBase extends com.melnonex.sdk.ad.a {

  @NonNull
  abstract Set<Class<?>> getHandledClasses();

  /**
   * Returns null unless a subclass overrides it.
   */
  @Nullable
  com.zennerix.sdk.ad.third.glide.manager.k.a getFactoryOverride() {
    return null;
  }
}
