package com.seldato.droid.tutu;

import android.content.Intent;

import com.android.weiphone.droid.receiver.WDReceiver;
import com.android.weiphone.droid.util.WifiHelper;

import java.util.TimerTask;

/**
 * Tells the WeDroid screens the wifi state (connect / unconnect broadcast) while the timer is enabled.
 */
public class RefreshTask extends TimerTask {

    private final WeDroidApplication application;

    public RefreshTask(WeDroidApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        if (!application.timerEnabled) {
            return;
        }
        boolean wifi = WifiHelper.getInstance(application).isWifiConnected();
        application.sendBroadcast(new Intent(wifi ? WDReceiver.ACTION_WIFI_CONNECT : WDReceiver.ACTION_WIFI_UNCONNECT));
    }
}
