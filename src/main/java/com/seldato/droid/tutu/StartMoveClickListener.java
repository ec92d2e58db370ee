/*
 * Opens MoveGestureActivity over the start screen without finishing it, so Back from the gesture
 * screen returns to the start screen.
 */
package com.seldato.droid.tutu;

import android.content.Intent;
import android.view.View;

/**
 * Start: this phone's QR code, behind the gesture lock.
 */
public class StartMoveClickListener implements View.OnClickListener {

    private final WDStartMoveDataActivity activity;

    public StartMoveClickListener(WDStartMoveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MoveGestureActivity.class));
    }
}
