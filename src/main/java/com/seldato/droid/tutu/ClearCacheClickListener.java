/*
 * On click, a new thread deletes everything under AppConfig.cacheDir and then sends message 0 to
 * the settings screen's handler so the shown size can refresh on the UI thread.
 */
package com.seldato.droid.tutu;

import android.view.View;

import java.io.File;

/**
 * Empties the download cache in the background, then shows its size again.
 */
public class ClearCacheClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public ClearCacheClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the contents are removed; the cache folder itself stays.
                delete(new File(AppConfig.cacheDir));
                activity.handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist or cannot be listed, so there is
        // nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are emptied first, because File.delete fails on a directory that still
            // has entries.
            if (file.isDirectory()) {
                delete(file);
            }
            file.delete();
        }
    }
}
