/*
 * Thin wrappers over android.util.Log that join msg and detail with a space and use the caller
 * object's simple class name as the tag, or "rsdk" when the caller is null.
 */
package com.alrebex.util;

import android.util.Log;

/**
 * Log lines tagged with the caller's class name.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(Object caller, String msg, String detail) {
        Log.d(tag(caller), msg + " " + detail);
    }

    public static void error(Object caller, String msg, String detail, Throwable t) {
        Log.e(tag(caller), msg + " " + detail, t);
    }

    private static String tag(Object caller) {
        return caller == null ? "rsdk" : caller.getClass().getSimpleName();
    }
}
