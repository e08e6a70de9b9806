package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * Stand-in for Glide's SimpleTarget (com.bumptech.glide.request.target.SimpleTarget): onLoadStarted (placeholder),
 * onLoadFailed (error drawable), onResourceReady.
 */
public abstract class SimpleTarget<Z> {
    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);
}
