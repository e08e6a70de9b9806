/*
 * Adapts Glide's bitmap target callbacks to an ImageWatcher load callback, so a Glide load can
 * drive ImageWatcher's loading, failure and ready states. Each callback is forwarded unchanged;
 * with a null listener the load still runs but every callback is a no-op.
 */
package com.prinelin.pengpeng.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class WatcherImageTarget extends SimpleTarget<Bitmap> {
    private ImageWatcher.LoadCallback listener;

    public WatcherImageTarget(ImageWatcher.LoadCallback watcherTarget){
        this.listener = watcherTarget;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        if(listener != null) {
            listener.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if(listener != null) {
            listener.onLoadFailed(errorDrawable);
        }
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Only the bitmap is passed on; the transition is dropped.
        if(listener != null) {
            listener.onResourceReady(resource);
        }
    }
}
