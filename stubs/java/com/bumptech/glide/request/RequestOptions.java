package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Stand-in for Glide's RequestOptions (com.bumptech.glide.request.RequestOptions): placeholder(int), error(int),
 * diskCacheStrategy(strategy), centerCrop(), override(width, height).
 */
public class RequestOptions {
    public int placeholder;
    public int error;
    public DiskCacheStrategy diskCache;
    public boolean centerCrop;
    /**
     * Without override both stay 0; Glide leaves them unset and takes the size from the target.
     */
    public int width;
    public int height;

    public RequestOptions placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public RequestOptions error(int error) {
        this.error = error;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCache = strategy;
        return this;
    }

    public RequestOptions centerCrop() {
        this.centerCrop = true;
        return this;
    }

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
