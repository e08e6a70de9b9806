package com.a.a.g;

import com.a.a.c.b.i;

/**
 * Stand-in for Glide's RequestOptions (obfuscated as com.a.a.g.e): placeholder = b(int), error = a(int),
 * diskCacheStrategy = b(i), centerCrop = e(), override = a(int, int).
 */
public class e {
    public int placeholder;
    public int error;
    public i diskCache;
    public boolean centerCrop;
    public int width;
    public int height;

    public e b(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public e a(int error) {
        this.error = error;
        return this;
    }

    public e b(i strategy) {
        this.diskCache = strategy;
        return this;
    }

    public e e() {
        this.centerCrop = true;
        return this;
    }

    public e a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
