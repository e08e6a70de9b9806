/*
 * Displays picker images from the local file system with Glide: each path is wrapped as a file Uri
 * before loading, with all variants cached on disk.
 */
package com.prinelin.pengpeng.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;
import com.prinelin.pengpeng.R;

import java.io.File;

public class ImagePickerLoader implements ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		// Grid thumbnails show the default image while loading and on failure.
		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.ic_default_image)
				.error(R.drawable.ic_default_image)
				.diskCacheStrategy(DiskCacheStrategy.ALL);

		// The path must be a file system path; it is not treated as a url.
		Glide.with(activity).load(Uri.fromFile(new File(path))).apply(
				options).into(imageView);
	}

	@Override
	public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
		// Previews load with disk caching only, with no placeholder or error image.
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.ALL);

		Glide.with(activity).load(Uri.fromFile(new File(path))).apply(
				options).into(imageView);
	}
}
