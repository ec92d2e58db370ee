/*
 * Toggles WebService based on whether it reports itself running. If it is running, the listener
 * stops it and tells the screen at once. Otherwise it starts the service and posts message 0 to
 * the screen's handler.
 */
package com.seldato.droid.tutu;

import android.content.Intent;
import android.view.View;

import com.android.weiphone.droid.explorer.WebService;

/**
 * Starts the web service and shows its address, or stops it when it runs.
 */
public class StartStopClickListener implements View.OnClickListener {

    private final WeDroidActivity activity;

    public StartStopClickListener(WeDroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (WebService.isRunning()) {
            activity.stopService(new Intent(activity, WebService.class));
            activity.onServerStopped();
        } else {
            activity.startService(new Intent(activity, WebService.class));
            // The screen's update for a start goes through its handler rather than being made
            // directly here.
            activity.handler.sendEmptyMessage(0);
        }
    }
}
