/*
 * Stand-in for xUtils 3's LogUtil (no registry serves xUtils 3): writes to android.util.Log.
 */
package org.xutils.common.util;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "xUtils";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
