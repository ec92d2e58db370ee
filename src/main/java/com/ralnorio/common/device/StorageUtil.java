package com.ralnorio.common.device;

import android.content.Context;

import java.io.File;

/**
 * Where the ad SDK keeps its files: the app's external files folder, or its internal one when
 * there is no external storage. Ends with a separator.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    public static String getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
