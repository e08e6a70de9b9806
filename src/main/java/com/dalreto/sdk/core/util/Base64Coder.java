/*
 * Static pass-throughs that hand Base64 encoding and decoding to android.util.Base64, passing the
 * caller's flags unchanged.
 */
package com.dalreto.sdk.core.util;

import android.util.Base64;

/**
 * Base64 编解码, flags 同 android.util.Base64
 */
public class Base64Coder {

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] decode(String data, int flags) {
        return Base64.decode(data, flags);
    }
}
