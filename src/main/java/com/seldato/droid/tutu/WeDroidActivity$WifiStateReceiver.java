package com.seldato.droid.tutu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeDroidActivity$WifiStateReceiver extends BroadcastReceiver {

    WeDroidActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions refresh the screen, and other actions are ignored. activity must be set
        // before a broadcast arrives.
        if (intent.getAction().equalsIgnoreCase("com.android.weiphone.droid.wifi.connect")) {
            activity.refreshWifiState();
        } else if (intent.getAction().equalsIgnoreCase("com.android.weiphone.droid.wifi.unconnect")) {
            activity.refreshWifiState();
        }
    }

}
