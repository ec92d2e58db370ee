package com.welvelor.android.cache;

import java.io.File;

/**
 * Directory helpers for the file caches.
 */
public class DirHelper {

    /**
     * Creates the directory and its parents; a null or empty path is ignored.
     */
    public static boolean makeDirs(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void clearDir(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDir(f.getPath());
            }
            f.delete();
        }
    }
}
