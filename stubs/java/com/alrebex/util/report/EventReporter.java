package com.alrebex.util.report;

import com.alrebex.SdkConfig;

import org.json.JSONObject;

/**
 * Stand-in for the ad service's event reporting: the event code and its parameters go to the
 * log when SdkConfig.Debug is on; nothing is sent anywhere.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(String code, JSONObject params) {
        if (SdkConfig.Debug.enabled) {
            android.util.Log.d("EventReporter", code + " " + params);
        }
    }
}
