package com.torbetra.common.permission;

/**
 * Result of a PermissionRequester request.
 */
public interface PermissionCallback {

    /**
     * Every asked permission is granted.
     */
    void permissionGranted(String[] permissions);

    /**
     * @param permissions the asked permissions that are still not granted
     */
    void permissionDenied(String[] permissions);
}
