package com.android.weiphone.droid.util;

/**
 * This app's version, as the update check sends it.
 */
public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public int getVersionCode() {
        return AppInfoLoader.getInstance().getAppInfo().versionCode;
    }
}
