package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.a.a.c_2;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        ImageView view = (ImageView) imageView;
        loadImage(context, path, view);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        com.a.a.g.e options = new com.a.a.g.e()
                .b(com.a.a.c.b.i.a);

        c_2.b(context).a(path).a(
                options).a(imageView);
    }
}
