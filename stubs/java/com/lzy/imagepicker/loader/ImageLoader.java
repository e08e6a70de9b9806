/*
 * Unlike the library's interface, this one has no clearMemoryCache().
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/** Stand-in for lzy ImagePicker's ImageLoader (com.lzy.imagepicker.loader.ImageLoader): displayImage, displayImagePreview. */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);
}
