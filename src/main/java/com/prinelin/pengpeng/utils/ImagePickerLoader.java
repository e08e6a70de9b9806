package com.prinelin.pengpeng.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.a.a.c_2;
import com.prinelin.pengpeng.R;

import java.io.File;

public class ImagePickerLoader implements com.lzy.imagepicker.b.a{

	@Override
	public void a(Activity activity, String path, ImageView imageView, int width, int height) {
		com.a.a.g.e options = new com.a.a.g.e()
				.b(R.drawable.ic_default_image)
				.a(R.drawable.ic_default_image)
				.b(com.a.a.c.b.i.a);

		c_2.a(activity).a(Uri.fromFile(new File(path))).a(
				options).a(imageView);
	}

	@Override
	public void b(Activity activity, String path, ImageView imageView, int width, int height) {
		com.a.a.g.e options = new com.a.a.g.e()
				.b(com.a.a.c.b.i.a);

		c_2.a(activity).a(Uri.fromFile(new File(path))).a(
				options).a(imageView);
	}
}
