package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Umeng's UMShareAPI (com.umeng.socialize.UMShareAPI): third-party sign-in. There is no
 * WeChat app here, so authorising answers cancel — unless a test has set, with setTestAccount, the
 * account the platform would hand over: then authorising completes, and getPlatformInfo completes with
 * that account's fields. Answers come on the main thread.
 */
public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Map<String, String> testAccount;
    private static final Set<SHARE_MEDIA> authorized = new HashSet<>();

    /** 替身独有：测试设定平台交出的账号（null 清除，之后登录又只答取消） */
    public static void setTestAccount(Map<String, String> account) {
        testAccount = account;
        authorized.clear();
    }

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.remove(platform);
        answer(platform, 1, listener, new HashMap<String, String>());
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (testAccount != null) {
            authorized.add(platform);
        }
        answer(platform, 0, listener, testAccount);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener, testAccount);
    }

    // 平台的回应经 onActivityResult 回来；这里没有平台，没有回应
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // action: 0 授权, 1 删除授权, 2 取用户资料
    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener, Map<String, String> account) {
        final Map<String, String> data = account == null ? null : new HashMap<>(account);
        mainHandler.post(() -> {
            listener.onStart(platform);
            if (data == null) {
                listener.onCancel(platform, action);
            } else {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
