package com.melnonex.sdk.imagerequest;

import android.support.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;

public final class ImageRequestBuilder<TranscodeType>
    extends TransitionOptions<ImageRequestBuilder<TranscodeType>, TranscodeType> {

  /**
   * Each factory creates a new builder and applies one argument through an overload of
   * transition. What that overload returns is what the caller gets. create passes no argument, and
   * the others pass a resource id, an animator or a transition.
   */
  @NonNull
  public static <TranscodeType> ImageRequestBuilder<TranscodeType> create() {
    return new ImageRequestBuilder<TranscodeType>().dontTransition();
  }

  @NonNull
  public static <TranscodeType> ImageRequestBuilder<TranscodeType> createFromResource(
      int resId) {
    return new ImageRequestBuilder<TranscodeType>().transition(resId);
  }

  @NonNull
  public static <TranscodeType> ImageRequestBuilder<TranscodeType> createFromAnimator(
      @NonNull com.bumptech.glide.request.transition.ViewPropertyTransition.Animator animator) {
    return new ImageRequestBuilder<TranscodeType>().transition(animator);
  }

  @NonNull
  public static <TranscodeType> ImageRequestBuilder<TranscodeType> createWithOptions(
      @NonNull com.bumptech.glide.request.transition.TransitionFactory<? super TranscodeType> transition) {
    return new ImageRequestBuilder<TranscodeType>().transition(transition);
  }
}
