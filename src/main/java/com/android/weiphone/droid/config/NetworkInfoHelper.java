package com.android.weiphone.droid.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvelor.android.tool.db.SystemShared;

/**
 * The WeDroid settings, kept in one preferences file: the gesture password, the on/off flags of the
 * settings screen (1 on, 0 off), the port mode, and the address of the WeDroid server.
 */
public class NetworkInfoHelper {

    private static final String PREFS = "wedroid_settings";

    private final Context context;
    private final SharedPreferences prefs;

    private NetworkInfoHelper(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static NetworkInfoHelper getInstance(Context context) {
        return new NetworkInfoHelper(context);
    }

    public String getGesturePassword() {
        return prefs.getString("gesture_password", "");
    }

    public void setGesturePassword(String password) {
        prefs.edit().putString("gesture_password", password).apply();
    }

    public int getAutoStart() {
        return prefs.getInt("auto_start", 1);
    }

    public void setAutoStart(int value) {
        prefs.edit().putInt("auto_start", value).apply();
    }

    public int getLinkNotify() {
        return prefs.getInt("link_notify", 1);
    }

    public void setLinkNotify(int value) {
        prefs.edit().putInt("link_notify", value).apply();
    }

    public int getAutoUpdate() {
        return prefs.getInt("auto_update", 1);
    }

    public void setAutoUpdate(int value) {
        prefs.edit().putInt("auto_update", value).apply();
    }

    public int getKeepLight() {
        return prefs.getInt("keep_light", 1);
    }

    public void setKeepLight(int value) {
        prefs.edit().putInt("keep_light", value).apply();
    }

    public int getPlayRing() {
        return prefs.getInt("play_ring", 1);
    }

    public void setPlayRing(int value) {
        prefs.edit().putInt("play_ring", value).apply();
    }

    public int getUploadFile() {
        return prefs.getInt("upload_file", 1);
    }

    public void setUploadFile(int value) {
        prefs.edit().putInt("upload_file", value).apply();
    }

    public int getDownloadFile() {
        return prefs.getInt("download_file", 1);
    }

    public void setDownloadFile(int value) {
        prefs.edit().putInt("download_file", value).apply();
    }

    public int getPortMode() {
        return prefs.getInt("port_mode", 0);
    }

    public void setPortMode(int mode) {
        prefs.edit().putInt("port_mode", mode).apply();
    }

    /**
     * Base address of the WeDroid server (update check, counters, game info), e.g.
     * "http://127.0.0.1:8765/". Unset, it is the store's server that the app is pointed at (the pref
     * "tutu_domain"); with neither set it is empty, and requests fail without leaving the device.
     */
    public String getApiHost() {
        return prefs.getString("api_host", SystemShared.getValue(context, "tutu_domain", ""));
    }
}
