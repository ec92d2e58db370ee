/*
 * Stops WebService and resets the server screen's state right away, without waiting for the
 * service to report that it has stopped.
 */
package com.seldato.droid.tutu;

import android.content.Intent;
import android.view.View;

import com.android.weiphone.droid.explorer.WebService;

/**
 * Stops the server.
 */
public class StopServerClickListener implements View.OnClickListener {

    private final WDServerActivity activity;

    public StopServerClickListener(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopService(new Intent(activity, WebService.class));
        WDServerActivity.resetServerState(activity);
    }
}
