/*
 * Returns the file content of the cached DeviceInfo, or a fixed fallback string when no info
 * exists or its content is empty, so the result is never null or empty.
 */
package com.dalreto.sdk.identity;

import android.content.Context;

import com.dalreto.sdk.core.util.StringUtils;

public class DeviceIdHelper {
    @Deprecated
    public static String getDeviceId(Context context) {
        return loadDeviceId(context);
    }

    private static String loadDeviceId(Context context) {
        String fileContent;
        DeviceInfo deviceInfo = DeviceInfoProvider.getInfo(context);
        if (deviceInfo != null && !StringUtils.isEmpty(deviceInfo.getFileContent())) {
            fileContent = deviceInfo.getFileContent();
        } else {
            // Fallback id when no stored id is available
            fileContent = "ffffffffffffffffffffffff";
        }
        return fileContent;
    }
}
