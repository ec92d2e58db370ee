package com.welvelor.android.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Directories of the app on external storage, and whether list images are loaded.
 * CACHE_DIR has no trailing "/" (callers append "/" themselves); DOWNLOAD_DIR and WALLPAPER_DIR
 * end in "/" because file names are appended to them directly.
 */
public class AppConstants {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TutuApp/";
    public static final String CACHE_DIR = ROOT_DIR + "cache";
    public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";
    public static final String WALLPAPER_DIR = ROOT_DIR + "wallpaper/";

    /**
     * Images are fetched over the network, so they are loaded only while a network is connected.
     */
    public static boolean shouldLoadImage(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
