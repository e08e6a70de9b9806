package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Stand-in for youth Banner's ImageLoader: the app's loader shows one banner image in the view. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View imageView);
}
