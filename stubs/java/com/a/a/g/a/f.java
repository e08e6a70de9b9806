package com.a.a.g.a;

import android.graphics.drawable.Drawable;

import com.a.a.g.b.d;

/**
 * Stand-in for Glide's SimpleTarget (obfuscated as com.a.a.g.a.f): onLoadStarted = b (placeholder),
 * onLoadFailed = c (error drawable), onResourceReady = a.
 */
public abstract class f<Z> {
    public void b(Drawable placeholder) {
    }

    public void c(Drawable errorDrawable) {
    }

    public abstract void a(Z resource, d<? super Z> transition);
}
