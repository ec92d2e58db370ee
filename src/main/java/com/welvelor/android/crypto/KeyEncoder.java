package com.welvelor.android.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Puts a key into the form the request parameters carry it in: Base64 of its UTF-8 bytes, on one
 * line. A null key is sent as "".
 */
public class KeyEncoder {

    public static String encode(String key) {
        if (key == null) return "";
        return Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
