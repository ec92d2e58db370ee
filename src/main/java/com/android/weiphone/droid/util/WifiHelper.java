package com.android.weiphone.droid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wifi state of this device.
 */
public class WifiHelper {

    private final Context context;

    private WifiHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WifiHelper getInstance(Context context) {
        return new WifiHelper(context);
    }

    private WifiInfo info() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    /**
     * The SSID as the platform reports it (maybe in double quotes), null without a wifi network.
     */
    public String getSsid() {
        WifiInfo info = info();
        if (info == null || info.getSSID() == null || !isWifiConnected()) {
            return null;
        }
        return info.getSSID();
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The wifi address of this device, e.g. "192.168.1.5"; falls back to the first IPv4 address of any
     * interface.
     */
    public String getLocalAddress() {
        WifiInfo info = info();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip != 0) {
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        return AppInfoLoader.getInstance().getIpAddress();
    }
}
