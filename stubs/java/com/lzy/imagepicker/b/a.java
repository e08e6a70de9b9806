package com.lzy.imagepicker.b;

import android.app.Activity;
import android.widget.ImageView;

/** Stand-in for lzy ImagePicker's ImageLoader (obfuscated as com.lzy.imagepicker.b.a): displayImage = a, displayImagePreview = b. */
public interface a {
    void a(Activity activity, String path, ImageView imageView, int width, int height);

    void b(Activity activity, String path, ImageView imageView, int width, int height);
}
