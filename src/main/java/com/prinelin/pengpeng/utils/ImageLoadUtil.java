/*
 * Loads url images into ImageViews with Glide, caching all variants on disk. Both methods do
 * nothing for a null view or an empty url, leaving the view's current image in place.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prinelin.pengpeng.R;

public class ImageLoadUtil {
    public static void loadImage(Context ctx, ImageView imageView, String url) {
        if(imageView != null && !TextUtils.isEmpty(url)) {
            // The default image covers both the loading and the failed state.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(ctx).load(url).apply(
                    options).into(imageView);
        }
    }

    public static void loadImageWithPlaceholder(Context ctx, ImageView imageView, String url, int placeholder) {
        if(imageView != null && !TextUtils.isEmpty(url)) {
            // The caller's drawable serves as both placeholder and error image;
            // GiftMessageProvider passes one per gift id.
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(ctx).load(url).apply(
                    options).into(imageView);
        }
    }
}
