/*
 * Holds device and app facts in a single process-wide instance. init(context) fills brand, model,
 * OS release, the persisted device id, this app's version code and the channel from manifest
 * meta-data; before it runs, the getters return null or 0, apart from getDeviceId, which returns
 * "". The DeviceIdProvider is created once and kept, and setDeviceId can replace the copied id
 * afterwards.
 */
package com.welvelor.android.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welvelor.android.util.AppUtils;

public class DeviceInfo {

    private static DeviceInfo instance;

    private DeviceInfo() {
    }

    /**
     * Creates the instance on the first call while holding the class lock and returns that same
     * instance on every later call.
     */
    public static DeviceInfo getInstance() {
        synchronized (DeviceInfo.class) {
            if (instance == null) {
                synchronized (DeviceInfo.class) {
                    instance = new DeviceInfo();
                }
            }
            return instance;
        }
    }
    private boolean initialized = false;
    private DeviceIdProvider idProvider;
    private Context context;

    private String deviceId;
    private String brand;
    private String model;
    private String osVersion;
    private int versionCode;
    private String channel;

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * Returns "" rather than null before init or after setDeviceId(null).
     */
    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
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

    /**
     * Version code of this app, or 0 if the lookup throws.
     */
    public int loadVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;

        } catch (Exception e) {
        }

        return versionCode;
    }

    /**
     * Version name of this app, or "" if the lookup throws.
     */
    public String loadVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (Exception e) {
        }
        return versionName;
    }

    public void init(Context context) {
        this.context = context;
        if (idProvider == null)
            idProvider = new DeviceIdProvider(context);
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceId = idProvider.getDeviceId();
        this.versionCode = this.loadVersionCode(context);
        // Channel is read from the manifest meta-data key "tutu_app_channel".
        this.channel = AppUtils.getMetaDataString(this.context, "tutu_app_channel");
        this.initialized = true;
    }

    /**
     * Reads the flag while holding the class lock and reports whether init has completed at least
     * once.
     */
    public boolean isInitialized() {
        boolean result = false;
        synchronized (DeviceInfo.class) {
            result = this.initialized;
        }
        return result;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
