/*
 * Builds Glide transition options for Drawable loads. Each static factory makes a new instance and
 * calls one instance method on it. withCrossFade and withCrossFadeDuration create a
 * DrawableCrossFadeFactory.Builder, withTransitionFactory builds it, and withTransition stores the
 * result through transition. The instance methods change this object and return it for chaining.
 */
package com.melnonex.sdk.drawable;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.TransitionFactory;

public final class RequestOptions extends TransitionOptions<RequestOptions, Drawable> {

    @NonNull
    public static RequestOptions defaultOptions() {
        // The default is a cross-fade using the builder's own default duration.
        return new RequestOptions().withCrossFade();
    }

    @NonNull
    public static RequestOptions ofCrossFadeDuration(int durationMillis) {
        return new RequestOptions().withCrossFadeDuration(durationMillis);
    }

    @NonNull
    public static RequestOptions ofTransition(@NonNull DrawableCrossFadeFactory transition) {
        return new RequestOptions().withTransition(transition);
    }

    @NonNull
    public static RequestOptions ofTransitionFactory(@NonNull DrawableCrossFadeFactory.Builder factory) {
        return new RequestOptions().withTransitionFactory(factory);
    }

    @NonNull
    public static RequestOptions ofTransitionOptions(@NonNull TransitionFactory<Drawable> transitionOptions) {
        // Unlike the other factories, this one accepts any Drawable transition factory, not only a
        // cross-fade.
        return new RequestOptions().transition(transitionOptions);
    }

    @NonNull
    public final RequestOptions withCrossFade() {
        // withCrossFade and withCrossFadeDuration both go through withTransitionFactory; only the
        // builder's constructor argument differs.
        return withTransitionFactory(new DrawableCrossFadeFactory.Builder());
    }

    @NonNull
    public final RequestOptions withCrossFadeDuration(int durationMillis) {
        // ofCrossFadeDuration(300) lands here and yields a builder created with 300.
        return withTransitionFactory(new DrawableCrossFadeFactory.Builder(durationMillis));
    }

    @NonNull
    public final RequestOptions withTransition(@NonNull DrawableCrossFadeFactory transition) {
        return transition(transition);
    }

    @NonNull
    public final RequestOptions withTransitionFactory(@NonNull DrawableCrossFadeFactory.Builder factory) {
        // Every path ends in transition, so calling this again replaces whatever transition an
        // earlier call set.
        return withTransition(factory.build());
    }
}
