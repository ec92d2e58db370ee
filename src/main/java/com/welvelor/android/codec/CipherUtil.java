package com.welvelor.android.codec;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5Padding. The AES key is the MD5 of the key text and the IV the MD5 of the
 * secret text (both UTF-8), so any two strings can be used; the store server reads request data
 * with the same rule.
 */
public class CipherUtil {

    private static Cipher init(int mode, String key, String secret) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode,
                new SecretKeySpec(DigestUtil.md5(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(DigestUtil.md5(secret.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    public static byte[] encrypt(String key, String secret, byte[] data) throws Exception {
        return init(Cipher.ENCRYPT_MODE, key, secret).doFinal(data);
    }

    public static byte[] decrypt(String key, String secret, byte[] data) throws Exception {
        return init(Cipher.DECRYPT_MODE, key, secret).doFinal(data);
    }
}
