package com.seldato.droid.tutu;

import android.os.Environment;

/**
 * Constants and paths of the WeDroid part. port is where WebService listens, the one the QR code
 * gives; serverPort is the same port as the browser address shows it. Both follow the port mode of
 * the settings (setPortMode).
 */
public final class AppConfig {

    private static final String STORAGE = Environment.getExternalStorageDirectory().getPath();

    public static int port = PortModeNames.ports[0];
    public static int serverPort = port;

    /** Version name of this app, sent with the statistics (set by AppInitializer). */
    public static String appVersion = "";

    /** The download cache (FileDownloader's ".tutu/cache/"). */
    public static String cacheDir = STORAGE + "/.tutu/cache/";
    /** Received files; ends with a separator. */
    public static String uploadFolderPath = STORAGE + "/WeDroid/upload/";
    /** Received APKs; ends with a separator. */
    public static String apkFolderPath = STORAGE + "/WeDroid/apk/";

    /** Posted (EventUtil) when the server stops or a phone is accepted. */
    public static final Integer serverEvent = 1;

    private AppConfig() {
    }

    public static void setPortMode(int mode) {
        port = PortModeNames.ports[mode];
        serverPort = port;
    }
}
