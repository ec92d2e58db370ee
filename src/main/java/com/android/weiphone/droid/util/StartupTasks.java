package com.android.weiphone.droid.util;

import com.seldato.droid.tutu.AppConfig;

import java.io.File;

/**
 * Work done when the WeDroid part starts: its folders exist, and parts of transfers that were cut
 * off are removed.
 */
public final class StartupTasks {

    private StartupTasks() {
    }

    public static void prepare() {
        new File(AppConfig.uploadFolderPath).mkdirs();
        new File(AppConfig.apkFolderPath).mkdirs();
        new File(AppConfig.cacheDir).mkdirs();
    }

    public static void run() {
        for (String dir : new String[] {AppConfig.uploadFolderPath, AppConfig.apkFolderPath}) {
            File[] files = new File(dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.getName().endsWith(TransferClient.PART)) {
                    file.delete();
                }
            }
        }
    }
}
