package com.welvelor.android.util;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Screen sizes, and the AES session key, IV and cipher of the encrypted request bodies and payment
 * answers (AES/CBC/PKCS5Padding, 16-character key and IV, Base64 text).
 */
public class DeviceUtil {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getNavigationBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A new random 16-character AES key for one request. */
    public static String getDeviceId() {
        return randomHex();
    }

    /** A new random 16-character IV for one request. */
    public static String getDeviceSalt() {
        return randomHex();
    }

    private static String randomHex() {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            hex.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return hex.toString();
    }

    public static String encryptDeviceInfo(String text, String key, String iv) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key, String iv) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
