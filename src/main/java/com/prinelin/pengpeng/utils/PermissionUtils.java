/*
 * Reports whether every listed permission is granted, stopping at the first that is not; an empty
 * array gives true.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * 是否已获得全部权限
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
