package com.dalreto.sdk.identity;

import com.dalreto.sdk.core.util.Base64Coder;
import com.dalreto.sdk.core.util.StringCipher;

public class Encoder {
    public String encode(byte[] data) {
        // Base64 with flag 2 (no wrap), then encrypted
        return StringCipher.encrypt(Base64Coder.encodeToString(data, 2));
    }

    public String encrypt(String x) {
        String encrypted = StringCipher.encrypt(x);
        return encrypted;
    }

    public String decrypt(String x) {
        String decrypted = StringCipher.decrypt(x);
        return decrypted;
    }
}
