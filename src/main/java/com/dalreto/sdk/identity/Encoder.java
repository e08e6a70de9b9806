/*
 * Mirrors Decoder: encode turns bytes into Base64 without line wrapping and then applies the
 * string cipher, while encrypt and decrypt pass straight through to that cipher.
 */
package com.dalreto.sdk.identity;

import android.util.Base64;

import com.dalreto.sdk.core.util.Base64Coder;
import com.dalreto.sdk.core.util.StringCipher;

public class Encoder {
    public String encode(byte[] data) {
        // Base64 without line breaks, then encrypted
        return StringCipher.encrypt(Base64Coder.encodeToString(data, Base64.NO_WRAP));
    }

    public String encrypt(String text) {
        return StringCipher.encrypt(text);
    }

    public String decrypt(String data) {
        return StringCipher.decrypt(data);
    }
}
