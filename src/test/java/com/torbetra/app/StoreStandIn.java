package com.torbetra.app;

import android.content.Context;

import com.welvelor.android.tool.db.SystemShared;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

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

    /** The data the started stand-in serves from, live: a test may change it (each test class has its own JVM). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> data() throws Exception {
        java.lang.reflect.Field db = Class.forName("StoreServer").getDeclaredField("db");
        db.setAccessible(true);
        return (Map<String, Object>) db.get(null);
    }

    /** One table of that data (an empty list, not kept, when it has none). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> table(String name) throws Exception {
        return (List<Map<String, Object>>) data().getOrDefault(name, new ArrayList<>());
    }

    /**
     * Adds copies of the store's apps that match, each with its own id and package, and returns how many apps
     * there were before: the test trims the list back to that when it ends.
     */
    public static int addAppCopies(Predicate<Map<String, Object>> which, int copies) throws Exception {
        List<Map<String, Object>> apps = table("apps");
        int stored = apps.size();
        for (int copy = 1; copy <= copies; copy++) {
            for (int i = 0; i < stored; i++) {
                if (which.test(apps.get(i))) {
                    Map<String, Object> app = new LinkedHashMap<>(apps.get(i));
                    app.put("entity_id", copy + "0" + app.get("entity_id"));
                    app.put("package_name", app.get("package_name") + ".copy" + copy);
                    apps.add(app);
                }
            }
        }
        return stored;
    }
}
