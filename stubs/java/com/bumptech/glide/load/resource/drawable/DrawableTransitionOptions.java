package com.bumptech.glide.load.resource.drawable;

/**
 * Stand-in for Glide's DrawableTransitionOptions (com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions):
 * withCrossFade(), the image fades in.
 */
public class DrawableTransitionOptions {
    public final long duration = 300;

    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions();
    }
}
