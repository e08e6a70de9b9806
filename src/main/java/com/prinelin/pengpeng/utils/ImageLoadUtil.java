package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.a.a.c_2;
import com.prinelin.pengpeng.R;

public class ImageLoadUtil {
    public static void loadImage(Context ctx, ImageView imageView, String url) {
        if(imageView != null && !TextUtils.isEmpty(url)) {
            com.a.a.g.e options = new com.a.a.g.e()
                    .b(R.drawable.ic_default_image)
                    .a(R.drawable.ic_default_image)
                    .b(com.a.a.c.b.i.a);

            c_2.b(ctx).a(url).a(
                    options).a(imageView);
        }
    }

    public static void loadImageWithPlaceholder(Context ctx, ImageView imageView, String url, int placeholder) {
        if(imageView != null && !TextUtils.isEmpty(url)) {
            com.a.a.g.e options = new com.a.a.g.e()
                    .b(placeholder)
                    .a(placeholder)
                    .b(com.a.a.c.b.i.a);

            c_2.b(ctx).a(url).a(
                    options).a(imageView);
        }
    }
}
