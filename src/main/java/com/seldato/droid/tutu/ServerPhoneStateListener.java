/*
 * Redraws the server screen's wifi state on every signal-strength change. The strength value
 * itself is not used; the change only serves as a trigger.
 */
package com.seldato.droid.tutu;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Redraws the wifi state when the signal changes.
 */
public class ServerPhoneStateListener extends PhoneStateListener {

    private final WDServerActivity activity;

    public ServerPhoneStateListener(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        activity.updateWifiState();
    }
}
