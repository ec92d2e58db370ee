/*
 * Reads the active network from ConnectivityManager and answers yes-or-no questions about it,
 * where a null context or a missing service counts as no network. Each short name calls its long
 * twin. Every call asks the system again, so getNetworkType's up to three queries can see a change
 * between them.
 */
package com.welvelor.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The state of the network through ConnectivityManager: connected at all, on Wi-Fi, on mobile data.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        // Callers may pass a null context, and treating it as no network avoids a
        // NullPointerException.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobile(Context context) {
        return isMobileConnected(context);
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkType(Context context) {
        if (isWifiConnected(context)) {
            return "wifi";
        }
        if (isMobileConnected(context)) {
            return "mobile";
        }
        // Wi-Fi is checked before mobile. A connected network of any other type, such as Ethernet,
        // gives "other".
        return isNetworkConnected(context) ? "other" : "none";
    }

    /** The Android version of the device, e.g. "14". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
