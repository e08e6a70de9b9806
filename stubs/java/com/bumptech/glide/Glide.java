package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Glide (com.bumptech.glide.Glide): the entry point, with(Context) or with(Activity),
 * and the one small loading engine: fetches http(s) with OkHttp (kept in a disk cache under the cache dir
 * when the request asks for it), reads file paths / file:// / content:// URIs, decodes with BitmapFactory
 * (sampled down to the override size), keeps decoded bitmaps in a memory cache.
 */
public class Glide {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
    /**
     * The stub uses a fixed 16 MiB byte budget, where Glide sizes its memory cache from the
     * device's screen and memory.
     */
    static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** 每个 ImageView 最近一次的请求, 列表复用时旧结果不再设置 */
    static final Map<ImageView, Object> VIEW_REQUESTS = new WeakHashMap<>();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }

    /** 在工作线程调用: 取得并解码, 失败返回 null */
    static Bitmap fetch(Context context, String model, boolean diskCache, int width, int height) {
        try {
            byte[] bytes;
            Uri uri = Uri.parse(model);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                File cached = new File(context.getCacheDir(), "image_cache/" + sha1(model));
                if (diskCache && cached.exists()) {
                    bytes = read(new FileInputStream(cached));
                } else {
                    Response response = CLIENT.newCall(new Request.Builder().url(model).build()).execute();
                    try {
                        if (!response.isSuccessful()) {
                            return null;
                        }
                        bytes = response.body().bytes();
                    } finally {
                        response.close();
                    }
                    if (diskCache) {
                        cached.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(cached);
                        out.write(bytes);
                        out.close();
                    }
                }
            } else if (scheme == null || "file".equals(scheme)) {
                bytes = read(new FileInputStream(uri.getPath()));
            } else {
                bytes = read(context.getContentResolver().openInputStream(uri));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                // The stub only halves by powers of two while both sides stay at or above the
                // override, and it does not scale further: a 4000x3000 image with a 500x500
                // override stops at inSampleSize 4 and gives a 1000x750 bitmap. Glide's result
                // would fit the override size.
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
