package com.prinelin.pengpeng.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.ielse.view.imagewatcher.ImageWatcher;

public class WatcherImageTarget extends com.a.a.g.a.f<Bitmap> {
    private ImageWatcher.c listener;

    public WatcherImageTarget(ImageWatcher.c watcherTarget){
        this.listener = watcherTarget;
    }

    @Override
    public void b(@Nullable Drawable placeholder) {
        if(listener != null) {
            listener.a(placeholder);
        }
    }

    @Override
    public void c(@Nullable Drawable errorDrawable) {
        if(listener != null) {
            listener.b(errorDrawable);
        }
    }

    @Override
    public void a(@NonNull Bitmap resource, @Nullable com.a.a.g.b.d<? super Bitmap> transition) {
        if(listener != null) {
            listener.a(resource);
        }
    }
}
