/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent: counts events on this device only and
 * sends nothing. Only the members the app calls.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

    private static final Map<String, Integer> EVENTS = new HashMap<>();
    private static boolean logEnabled;
    private static boolean logEvents = true;
    private static String versionName;
    private static String userId;

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setReportLocation(boolean report) {
    }

    /**
     * Unlike the Flurry SDK, which queues events for upload, this stub only counts them in memory
     * and sends nothing.
     */
    public static synchronized void logEvent(String eventId) {
        if (!logEvents) {
            return;
        }
        Integer count = EVENTS.get(eventId);
        EVENTS.put(eventId, count == null ? 1 : count + 1);
        if (logEnabled) {
            Log.d("FlurryAgent", "event " + eventId);
        }
    }
}
