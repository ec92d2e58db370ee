package com.welvelor.android.util;

import android.os.Build;

/**
 * Whether the device runs Meizu's Flyme system, whose status bar needs its own handling.
 */
public class FlymeHelper {

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
