/*
 * Reads the secure-settings Android ID and the device serial; the serial falls back to
 * Build.UNKNOWN when it cannot be read.
 */
package com.dalreto.sdk.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 序列号: 8.0起需要 READ_PHONE_STATE 权限, 没有时为 Build.UNKNOWN
     */
    public static String getSerial(Context context) {
        // Before Android 8.0 the serial is a plain static field that needs no permission check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return Build.UNKNOWN;
        }
        // getSerial may still throw SecurityException, which falls back the same way.
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }
}
