/*
 * Encrypts a string with AES in CBC mode and puts a fresh random IV in front of the ciphertext.
 * The combined buffer is then Base64-encoded through Base64Coder. decrypt reverses this by taking
 * the first 16 decoded bytes as the IV. Both directions share the one key constant and the cipher
 * helper, and each returns null rather than throwing on bad input.
 */
package com.dalreto.sdk.core.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串加解密: AES/CBC 固定密钥, 随机IV放在密文前, 结果为 Base64(NO_WRAP)
 */
public class StringCipher {
    private static final byte[] KEY = "dalreto-sdk-key!".getBytes(StandardCharsets.UTF_8);
    private static final int IV_LENGTH = 16;
    /**
     * Flag value passed through Base64Coder to android.util.Base64 in both directions, so encoder
     * and decoder use the same setting.
     */
    private static final int NO_WRAP = 2;

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A new IV is made for each call, so encrypting the same text twice gives different
            // output.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf keeps the IV and extends the array to full length, so out holds the IV
            // followed by the ciphertext. For example, 5 text bytes pad to one 16-byte block,
            // giving 32 bytes before Base64.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64Coder.encodeToString(out, NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * 解密, 密文无效时返回null
     */
    public static String decrypt(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        try {
            byte[] in = Base64Coder.decode(data, NO_WRAP);
            // Input no longer than the IV holds no cipher block, so it is rejected before the
            // cipher sees it.
            if (in.length <= IV_LENGTH) {
                return null;
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LENGTH))
                    .doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A new Cipher is built on each call, so encrypt and decrypt never share cipher state.
     */
    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
