package com.social.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for com.social's ShareHelper (a helper over Umeng's ShareAction): there is no WeChat here, so
 *  it logs (tag "ShareHelper") what it was asked to share and where, and answers through the listener. */
public class ShareHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void shareWeb(Activity activity, SHARE_MEDIA platform, String title, String description,
                                String url, String imageUrl, UMShareListener listener) {
        share(platform, "web title=" + title + " description=" + description + " url=" + url + " image=" + imageUrl, listener);
    }

    public static void shareImage(Activity activity, SHARE_MEDIA platform, String imageUrl, UMShareListener listener) {
        share(platform, "image " + imageUrl, listener);
    }

    private static void share(final SHARE_MEDIA platform, String what, final UMShareListener listener) {
        Log.i("ShareHelper", "share to " + platform + ": " + what);
        mainHandler.post(() -> {
            listener.onStart(platform);
            listener.onResult(platform);
        });
    }
}
