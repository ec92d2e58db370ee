package com.torbetra.app;

import android.content.Context;

import com.welvelor.android.tool.db.SystemShared;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the store stand-in (stubs/server/StoreServer.java) in the test JVM, on a free port of
 * 127.0.0.1, and points the app at it through the pref "tutu_domain".
 */
public final class StoreStandIn {

    private static String url;

    private StoreStandIn() {
    }

    public static synchronized String start() throws Exception {
        if (url == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
                port = socket.getLocalPort();
            }
            Method start = Class.forName("StoreServer").getDeclaredMethod("start", int.class, Path.class);
            start.setAccessible(true);
            start.invoke(null, port, Paths.get("stubs/server/store-data.json"));
            url = "http://127.0.0.1:" + port;
        }
        return url;
    }

    public static void pointAppAt(Context context) throws Exception {
        SystemShared.saveValue(context, "tutu_domain", start());
    }
}
