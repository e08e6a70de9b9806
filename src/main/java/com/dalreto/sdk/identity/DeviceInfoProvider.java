/*
 * Builds one DeviceInfo from the stored id file plus values from DeviceUtils.getAndroidId and
 * getSerial, and keeps it in a static cache. getInfo returns the cached value or builds it under
 * the class lock, and buildInfo also takes the shared lock object around the storage read. A
 * failed build, from a null context or an empty file, leaves the cache null, so the next call with
 * a context tries again.
 */
package com.dalreto.sdk.identity;

import android.content.Context;

import com.dalreto.sdk.core.util.DeviceUtils;
import com.dalreto.sdk.core.util.StringUtils;

import java.util.zip.Adler32;

public class DeviceInfoProvider {
    private static DeviceInfo cachedInfo;
    static final Object lock = new Object();

    // Adler-32 over all fields of the info, 0 when there is nothing to hash
    static long computeChecksum(DeviceInfo deviceInfo) {
        String fields;
        // Fields are joined without separators, so file "ab" with id "c" hashes like "a" with
        // "bc"; the timestamp always adds digits, so the string is never empty for a non-null
        // info.
        if (deviceInfo != null && !StringUtils.isEmpty(fields = String.format("%s%s%s%s%s", deviceInfo.getFileContent(), deviceInfo.getUniqueId(), deviceInfo.getTimestamp(), deviceInfo.getSerial(), deviceInfo.getAndroidId()))) {
            Adler32 adler32 = new Adler32();
            adler32.reset();
            // getBytes uses the platform default charset.
            adler32.update(fields.getBytes());
            return adler32.getValue();
        }
        return 0L;
    }

    private static DeviceInfo buildInfo(Context context) {
        if (context != null) {
            synchronized (lock) {
                String content = DeviceIdStorage.getInstance(context).read();
                if (!StringUtils.isEmpty(content)) {
                    // Drop a single trailing newline
                    if (content.endsWith("\n")) {
                        content = content.substring(0, content.length() - 1);
                    }
                    DeviceInfo deviceInfo = new DeviceInfo();
                    long currentTimeMillis = System.currentTimeMillis();
                    String androidId = DeviceUtils.getAndroidId(context);
                    String serial = DeviceUtils.getSerial(context);
                    // The unique id gets the same Android id value.
                    deviceInfo.setUniqueId(androidId);
                    deviceInfo.setAndroidId(androidId);
                    deviceInfo.setTimestamp(currentTimeMillis);
                    deviceInfo.setSerial(serial);
                    deviceInfo.setFileContent(content);
                    deviceInfo.setChecksum(computeChecksum(deviceInfo));
                    return deviceInfo;
                }
                return null;
            }
        }
        return null;
    }

    public static synchronized DeviceInfo getInfo(Context context) {
        DeviceInfo deviceInfo;
        synchronized (DeviceInfoProvider.class) {
            // A cached instance is returned even when a different Context is passed.
            if (cachedInfo != null) {
                deviceInfo = cachedInfo;
            } else if (context != null) {
                cachedInfo = buildInfo(context);
                deviceInfo = cachedInfo;
            } else {
                deviceInfo = null;
            }
        }
        return deviceInfo;
    }
}
