/*
 * Wraps one private SharedPreferences file as a string key-value store. From API 18, values are
 * kept under the key plus an _Encrypted suffix. setString writes there and drops the plain key,
 * and getString moves a plain value to the suffixed key the first time it is read. Below API 18,
 * or for null and empty values, the plain key is used. The write methods share one editor, so each
 * commit also applies any change still pending on it.
 */
package com.paypal.authcore.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Base type to be used as a key-value store backed by shared preferences.
 */
public class PrefsStore {

    private SharedPreferences prefs;
    /**
     * Shared by every write except clearAll. Removals queued on it stay pending until the next
     * commit.
     */
    private SharedPreferences.Editor editor;

    public PrefsStore(@NonNull Context context, @NonNull String prefsKey) {
        prefs = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    protected void putAndCommit(@NonNull String key, @Nullable String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * For example, key authUrl with suffix Encrypted gives authUrl_Encrypted.
     */
    protected String buildKey(@NonNull String key, @NonNull String suffix) {
        return key + "_" + suffix;
    }

    protected void clearAll() {
        prefs.edit().clear().commit();
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected String getString(@NonNull String key, @Nullable String defaultValue) {
        String value;

        // A suffixed entry takes precedence, and the plain key is read only when no suffixed entry
        // exists.
        if (prefs.contains(buildKey(key, "Encrypted"))) {
            value = readPlain(buildKey(key, "Encrypted"), defaultValue);
        } else {
            value = prefs.getString(key, defaultValue);

            // A value found under the plain key is moved to the suffixed key, so later reads take
            // the first branch.
            if (value != null)
                moveToEncrypted(key, value);
        }
        return value;
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void moveToEncrypted(@NonNull String key, @NonNull String value) {
        // The removal is only queued here, and putAndCommit's commit applies it together with the
        // new suffixed value.
        editor.remove(key);
        putAndCommit(buildKey(key, "Encrypted"), value);
    }

    @Deprecated
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected String getStringLegacy(@NonNull String key, @Nullable String defaultValue) {
        String value;
        boolean hasLegacy = prefs.contains(buildKey(key, "Encrypted"));
        if (hasLegacy) {
            value = prefs.getString(buildKey(key, "Encrypted"), defaultValue);
        } else {
            value = prefs.getString(key, defaultValue);

            if (value != null)
                putEncryptedLegacy(key, value);
        }
        return value;
    }

    protected String readPlain(@NonNull String key, @Nullable String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    protected String readRaw(@NonNull String key, @Nullable String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Below API 18 only the plain key is read, and nothing is moved.
     */
    protected String getStringCompat(@NonNull String key, @Nullable String defaultValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            return getString(key, defaultValue);
        else
            return readPlain(key, defaultValue);
    }

    protected void putPlain(@NonNull String key, @Nullable String value) {
        editor.putString(key, value);
        editor.commit();
    }

    @Deprecated
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void putEncryptedLegacy(@NonNull String key, @Nullable String value) {
        editor.putString(buildKey(key, "Encrypted"), value);
        editor.remove(key);
        editor.commit();
    }

    protected void setString(@NonNull String key, @Nullable String value) {
        // Null or empty values, and every value below API 18, go to the plain key. Any suffixed
        // copy is dropped so getString cannot return the older value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && value != null && !TextUtils.isEmpty(value)) {
            moveToEncrypted(key, value);
        } else {
            editor.remove(buildKey(key, "Encrypted"));
            putAndCommit(key, value);
        }
    }
}
