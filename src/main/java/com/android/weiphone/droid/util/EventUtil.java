/*
 * Static helpers: post sends an event to EventBus's default bus, and the other methods check paths
 * and sum file sizes.
 */
package com.android.weiphone.droid.util;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

/**
 * Event posting and small file checks.
 */
public final class EventUtil {

    private EventUtil() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static boolean dirExists(String path) {
        return new File(path).isDirectory();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Size of the files under folder in megabytes, two decimals, e.g. "1.50"; "0.00" when missing.
     */
    public static String getFolderSize(File folder) {
        // Example: 1572864 bytes / 1048576 = 1.5, printed as "1.50".
        return String.format(Locale.US, "%.2f", bytes(folder) / (1024.0 * 1024));
    }

    private static long bytes(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // Null when the path is missing or cannot be listed, so such a path adds 0 bytes; a
        // missing folder therefore gives "0.00".
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += bytes(child);
            }
        }
        return size;
    }
}
