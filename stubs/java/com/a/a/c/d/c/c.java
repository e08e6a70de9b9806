package com.a.a.c.d.c;

/** Stand-in for Glide's DrawableTransitionOptions (obfuscated as com.a.a.c.d.c.c): withCrossFade() = c(), the image fades in. */
public class c {
    public final long duration = 300;

    public static c c() {
        return new c();
    }
}
