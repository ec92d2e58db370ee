/*
 * Stand-in for the ZCoup (CloudTech) ad SDK's ZCLog: writes to android.util.Log.
 */
package com.zcoup.base.utils;

import android.util.Log;

public final class ZCLog {

    private ZCLog() {
    }

    public static void e(String msg) {
        Log.e("ZCLog", msg);
    }
}
