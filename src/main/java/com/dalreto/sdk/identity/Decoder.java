/*
 * Undoes the string cipher and, for decodeToString, Base64 as well, yielding null rather than
 * throwing when the decrypted text is empty or not valid Base64.
 */
package com.dalreto.sdk.identity;

import android.util.Base64;

import com.dalreto.sdk.core.util.Base64Coder;
import com.dalreto.sdk.core.util.StringCipher;
import com.dalreto.sdk.core.util.StringUtils;

public class Decoder {
    public String decrypt(String data) {
        return StringCipher.decrypt(data);
    }

    public String decodeToString(String data) {
        String decrypted = StringCipher.decrypt(data);
        if (!StringUtils.isEmpty(decrypted)) {
            try {
                byte[] decoded = Base64Coder.decode(decrypted, Base64.DEFAULT);
                // Bytes become text in the platform default charset.
                return new String(decoded);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
