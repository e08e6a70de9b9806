/*
 * Static helpers for device and install data. init must run before getChannel, which reads the
 * stored context; getUuid instead takes its own Context and keeps a random UUID in preferences, so
 * later calls return the same value.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class AppUtils {
    /**
     * Holds only the application context, so keeping it in a static field does not hold on to any
     * activity.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * 本机安装的唯一标识: 首次生成后存入偏好设置
     */
    public static String getUuid(Context ctx) {
        // The first call finds no stored value, then generates and saves one; every later call
        // returns the saved value.
        PreferenceHelper helper = PreferenceHelper.getInstance(ctx);
        String uuid = helper.getString("uuid");
        // An empty stored string counts as missing and is replaced with a new UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            helper.putString("uuid", uuid);
        }
        return uuid;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 渠道名: 清单中 meta-data UMENG_CHANNEL 的值, 没有时为""
     */
    public static String getChannel() {
        try {
            // GET_META_DATA is required, or metaData comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block or key falls through to ""; String.valueOf also turns a
            // non-string value, such as a number, into text.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Logged only; the method then returns "".
            e.printStackTrace();
        }
        return "";
    }
}
