package com.torbetra.common.permission;

import android.content.Context;

/**
 * The texts PermissionRequester shows when a permission is denied, one config per use.
 */
public class PermissionUtils {

    public static PermissionRequester.PermissionConfig getStorageConfig(Context context) {
        return new PermissionRequester.PermissionConfig("Storage permission",
                "Storage access is needed to save downloads and files. You can allow it in Settings.");
    }

    public static PermissionRequester.PermissionConfig getDownloadConfig(Context context) {
        return new PermissionRequester.PermissionConfig("Storage permission",
                "Downloads need storage access. You can allow it in Settings.");
    }

    public static PermissionRequester.PermissionConfig getCameraConfig(Context context) {
        return new PermissionRequester.PermissionConfig("Camera permission",
                "The camera is needed to scan codes and take photos. You can allow it in Settings.");
    }

    public static PermissionRequester.PermissionConfig getUsageAccessConfig(Context context) {
        return new PermissionRequester.PermissionConfig("Usage access",
                "Usage access is needed to show app sizes. You can allow it in Settings.");
    }
}
