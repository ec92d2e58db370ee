package com.welvelor.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Date;
import java.util.Locale;

/**
 * The language sent to the server and web pages, opening links, and what the package manager says of
 * an installed app.
 */
public class BrowserUtils {

    /** The app's language with its country, e.g. "en-US". */
    public static String getLanguage(Context context) {
        Locale locale = Locale.getDefault();
        return context == null ? (locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry()) : AppUtils.getLanguage(context);
    }

    /** The app's language alone, e.g. "en". */
    public static String getLocaleLanguage(Context context) {
        return context == null ? Locale.getDefault().getLanguage() : AppUtils.getLanguageCode(context);
    }

    public static void openUrl(Context context, String url) {
        AppUtils.openUrl(context, url);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppUtils.isPackageInstalled(context, packageName);
    }

    public static int getInstalledVersionCode(Context context, String packageName) {
        return AppUtils.getVersionCode(context, packageName);
    }

    /** The package that installed the app, or null. */
    public static String getInstallSource(Context context, String packageName) {
        try {
            return context.getPackageManager().getInstallerPackageName(packageName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** When the app was first installed, or null when it is not installed. */
    public static Date getInstallDate(PackageManager packageManager, String packageName) {
        try {
            return new Date(packageManager.getPackageInfo(packageName, 0).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
