/*
 * Reads the other phone's device_info JSON once, in the constructor, into read-only strings.
 * optString turns a missing key into an empty string and gives numbers back as text.
 */
package com.android.weiphone.droid.data.model;

import org.json.JSONObject;

/**
 * The other phone as its device_info answer describes it.
 */
public class DeviceInfo {

    private final String os;
    private final String brand;
    private final String model;
    private final String osVersion;
    private final String batteryLevel;

    public DeviceInfo(JSONObject json) {
        os = json.optString("os");
        brand = json.optString("brand");
        model = json.optString("model");
        osVersion = json.optString("os_version");
        // WebService sends battery_level as a number, so a level of 85 reads here as "85".
        batteryLevel = json.optString("battery_level");
    }

    public String getOs() {
        return os;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }
}
