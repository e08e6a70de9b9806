/*
 * Feeds banner slide images through Glide: the banner library calls displayImage with each item's
 * path, which is cast to an ImageView and loaded with disk caching of all variants.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // A view that is not an ImageView throws ClassCastException here.
        ImageView view = (ImageView) imageView;
        loadImage(context, path, view);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context).load(path).apply(
                options).into(imageView);
    }
}
