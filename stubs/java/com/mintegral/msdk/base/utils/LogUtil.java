/*
 * Stand-in for the Mintegral SDK's LogUtil: writes to android.util.Log.
 */
package com.mintegral.msdk.base.utils;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
