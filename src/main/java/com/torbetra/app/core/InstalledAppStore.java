/*
 * Holds installed apps in two lists, split by each helper's flags value, and answers lookups by
 * package name across both. Lookups check systemApps before userApps and stop at the first hit.
 * addApp skips a package name already present in the target list, so each list holds one entry per
 * name.
 */
package com.torbetra.app.core;

import com.welvelor.android.device.AppInfo;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.common.bean.InstallAppHelper;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppStore {

    public static final int INITIAL_CAPACITY = 20;
    /**
     * Public and read directly by AppInstallManager, which hands this same list object to
     * listeners.
     */
    public List<InstallAppHelper> systemApps;
    public List<InstallAppHelper> userApps;

    public InstalledAppStore() {
        userApps = new ArrayList<>(INITIAL_CAPACITY);
        systemApps = new ArrayList(INITIAL_CAPACITY);
    }

    public void addApp(InstallAppHelper app) {
        // A flags value of 1 goes to systemApps and any other value to userApps. The duplicate
        // check looks only in the target list, so a package added twice with different flags
        // appears in both.
        if (app.flags == 1) {
            if (!containsSystemApp(app))
                systemApps.add(app);
        } else if (!containsUserApp(app))
            userApps.add(app);
    }

    public void clearAll() {
        systemApps.clear();
        userApps.clear();
    }

    boolean containsSystemApp(InstallAppHelper appInfo) {
        for (AppInfo app: systemApps) {
            if (app.packageName.equals(appInfo.packageName))
                return true;
        }
        return false;
    }

    boolean containsUserApp(InstallAppHelper appInfo) {
        for (AppInfo app: userApps) {
            if (app.packageName.equals(appInfo.packageName))
                return true;
        }
        return false;
    }

    /**
     * Type 1 selects systemApps and every other type selects userApps. An out-of-range index
     * throws IndexOutOfBoundsException.
     */
    public AppInfo getApp(int type, int index) {
        List<InstallAppHelper> list;
        if (type == 1)
            list = systemApps;
        else
            list = userApps;
        return list.get(index);
    }

    /**
     * Returns the first per-entry result other than 3, or 0 when nothing matches. Example:
     * installed versionCode 5 with a matching signature and target 7 gives 2. Installed 9 with
     * target 7 gives 3 for that entry, so the search moves on and ends at 0 if nothing else
     * matches.
     */
    public int getVersionStatus(String packageName, String developerCert, String shortDeveloperCert, int versionCode) {
        for (AppInfo info : systemApps) {
            int result = matchStatus(info, packageName, developerCert, shortDeveloperCert, versionCode);
            if (result == 3)
                continue;
            return result;
        }

        for (AppInfo info : userApps) {
            int result = matchStatus(info, packageName, developerCert, shortDeveloperCert, versionCode);
            if (result == 3)
                continue;
            return result;
        }

        return 0;

    }

    /**
     * Returns a fixed placeholder string when the package is in neither list.
     */
    public String getVersionName(String packageName) {
        String result = "未知";

        for (AppInfo info : systemApps) {
            if (info.packageName.equals(packageName)) {
                return info.versionName;
            }
        }
        for (AppInfo info : userApps) {
            if (info.packageName.equals(packageName)) {
                return info.versionName;
            }
        }

        return result;
    }

    // 1: same version installed, 2: older version installed, 3: no match for this entry
    private int matchStatus(AppInfo info, String targetPackageName,
                                   String targetCert, String shortTargetCert, int targetVersionCode) {
        if (info.packageName.equals(targetPackageName)) {
            // The full certificate is tried only when it differs from the short one. When both are
            // equal, only the short-certificate branch can match. An installed version newer than
            // the target passes neither version test and falls through to 3.
            if (StringUtils.isEqual(info.signature, targetCert) && !StringUtils.isEqual(targetCert, shortTargetCert)) {
                if (info.versionCode == targetVersionCode)
                    return 1;
                if (info.versionCode < targetVersionCode)// old apk
                    return 2;
            } else if (StringUtils.isEqual(info.signature, shortTargetCert)) {
                if (info.versionCode == targetVersionCode)
                    return 1;
                if (info.versionCode < targetVersionCode)// old apk
                    return 2;
            }
        }
        return 3;
    }

    public void removeApp(String pkgName) {

        //Find system app
        for (AppInfo info : systemApps) {
            if (info.packageName.equals(pkgName)) {
                // Returning right after remove stops the for-each before it advances, which avoids
                // a ConcurrentModificationException. Only the first match is removed, and userApps
                // is not searched after a system hit.
                systemApps.remove(info);
                return;
            }
        }
        // Find user app
        for (AppInfo info : userApps) {
            if (info.packageName.equals(pkgName)) {
                userApps.remove(info);
                return;
            }
        }
    }
}
