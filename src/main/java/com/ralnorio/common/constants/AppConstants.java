/*
 * Holds relative folder names, each ending in a slash so a file name can be appended directly.
 */
package com.ralnorio.common.constants;

/**
 * Folder names under StorageUtil.getBaseDir.
 */
public final class AppConstants {

    private AppConstants() {
    }

    public static final class Paths {
        public static final String ICON_DIR = "icon/";
        public static final String APK_DIR = "apk/";

        private Paths() {
        }
    }
}
