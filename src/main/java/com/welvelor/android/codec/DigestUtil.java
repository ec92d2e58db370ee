/*
 * Computes MD5 with the platform MessageDigest. md5 returns the raw 16 bytes for the other codec
 * classes, and hash turns them into hex, two characters per byte, high nibble first; digest
 * forwards to hash.
 */
package com.welvelor.android.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class DigestUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    /**
     * @return the hex MD5 of the UTF-8 text, or null for null text
     */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = md5(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask drops the sign bits that the shift copies in from a negative byte. For
                // 0xAB (-85), (-85 >> 4) & 0x0f is 10, giving "a", and -85 & 0x0f is 11, giving
                // "b".
                out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
                out[2 * i + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            return null;
        }
    }

    public static String digest(String text) {
        return hash(text);
    }
}
