package com.social.auth;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for com.social's SocialAuthHelper (a helper over Umeng sign-in): fetches the signed-in
 *  platform user's fields through UMShareAPI.getPlatformInfo (set by a test with UMShareAPI.setTestAccount). */
public class SocialAuthHelper {
    public static void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener);
    }
}
