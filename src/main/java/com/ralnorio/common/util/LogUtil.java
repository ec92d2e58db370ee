/*
 * Thin static wrappers over android.util.Log; String.valueOf turns a null message into "null"
 * before it is logged.
 */
package com.ralnorio.common.util;

import android.util.Log;

/**
 * Log lines of the ad components.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
