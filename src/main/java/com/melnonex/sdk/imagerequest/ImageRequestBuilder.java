package com.melnonex.sdk.imagerequest;

import android.support.annotation.NonNull;

import com.melnonex.sdk.imagerequest.m;

public final class ImageRequestBuilder<TranscodeType>
    extends m<ImageRequestBuilder<TranscodeType>, TranscodeType> {

  /**
   * Each factory creates a new builder and applies one argument through an overload of b. What
   * that overload returns is what the caller gets. create passes no argument, and the others pass
   * a resource id, a model or a transition.
   */
  @NonNull
  public static <TranscodeType> ImageRequestBuilder<TranscodeType> create() {
    return new ImageRequestBuilder<TranscodeType>().b();
  }

  @NonNull
  public static <TranscodeType> ImageRequestBuilder<TranscodeType> createFromResource(
      int resId) {
    return new ImageRequestBuilder<TranscodeType>().b(resId);
  }

  @NonNull
  public static <TranscodeType> ImageRequestBuilder<TranscodeType> createFromModel(
      @NonNull com.melnonex.sdk.ah.j.a model) {
    return new ImageRequestBuilder<TranscodeType>().b(model);
  }

  @NonNull
  public static <TranscodeType> ImageRequestBuilder<TranscodeType> createWithOptions(
      @NonNull com.melnonex.sdk.ah.g<? super TranscodeType> transition) {
    return new ImageRequestBuilder<TranscodeType>().b(transition);
  }
}
