/*
 * Keeps one bridge per unitId and uniqueId pair in a static map. get returns the stored bridge or
 * makes and stores a new one, and destroy takes it out, so a later get for that pair makes a fresh
 * bridge. get and destroy both lock on the class, so a lookup never races a removal.
 */
package com.alrebex.web;

import android.app.Application;
import android.content.Context;

import com.alrebex.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's bridge object, one per ad unit and unique id; it lives until destroy().
 */
public class WebBridge {
    private static Application application;
    private static final Map<String, WebBridge> bridges = new HashMap<>();
    private final String key;

    private WebBridge(String key) {
        this.key = key;
    }

    public static void init(Application app) {
        application = app;
    }

    public static synchronized WebBridge get(Context context, String unitId, String uniqueId) {
        // Example: unit "u1" and id "42" give the key "u1/42"; a null part becomes the text
        // "null".
        String key = unitId + "/" + uniqueId;
        WebBridge bridge = bridges.get(key);
        if (bridge == null) {
            bridge = new WebBridge(key);
            bridges.put(key, bridge);
        }
        return bridge;
    }

    public void onH5PageLoadFailed(String message) {
        Logger.error(this, "page load failed " + key, message, null);
    }

    public void destroy() {
        synchronized (WebBridge.class) {
            bridges.remove(key);
        }
    }
}
