/*
 * Each call fetches the private preference file from the given context again and keeps no state
 * between calls. The Java type of the default or value picks the overload, so that type decides
 * which SharedPreferences getter or putter runs. Writes go through apply().
 */
package com.welvelor.android.tool.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store: one SharedPreferences file, keyed by the names the callers pass.
 * A value is read back with the type it was saved with. Without a context the getters return the
 * default and the setters do nothing.
 */
public class SystemShared {

    /**
     * Values saved under a different file name are not read, so changing this name starts from an
     * empty store.
     */
    public static final String PREFS_FILE = "system_shared";

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        SharedPreferences sp = prefs(context);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /**
     * SharedPreferences throws ClassCastException when a key holds a value of another type, so a
     * key must keep one type across all its saves and reads.
     */
    public static int getValue(Context context, String key, int defValue) {
        SharedPreferences sp = prefs(context);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        SharedPreferences sp = prefs(context);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    /**
     * getLongValue forces this overload; an int literal such as 0 passed to getValue would resolve
     * to the int getter instead.
     */
    public static long getValue(Context context, String key, long defValue) {
        SharedPreferences sp = prefs(context);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return getValue(context, key, defValue);
    }

    public static void saveValue(Context context, String key, String value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            // apply() changes the in-memory values at once and writes the file in the background,
            // so a getValue right after this already sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }

    public static void saveValue(Context context, String key, int value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static void saveValue(Context context, String key, boolean value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static void saveValue(Context context, String key, long value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }
}
