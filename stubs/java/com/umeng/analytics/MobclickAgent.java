/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: counts events and page visits on this
 * device only and sends nothing. Only the members the app calls.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, Integer> EVENTS = new HashMap<>();
    private static boolean debug;
    private static int resumed;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private MobclickAgent() {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = EVENTS.get(eventId);
        EVENTS.put(eventId, count == null ? 1 : count + 1);
        if (debug) {
            Log.d(TAG, "event " + eventId);
        }
    }

    /**
     * How often an event was counted since the process started.
     */
    public static synchronized int getEventCount(String eventId) {
        Integer count = EVENTS.get(eventId);
        return count == null ? 0 : count;
    }

    public static synchronized void onResume(Context context) {
        resumed++;
    }

    public static synchronized void onPause(Context context) {
        if (resumed > 0) {
            resumed--;
        }
    }

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static void enableEncrypt(boolean enabled) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }
}
