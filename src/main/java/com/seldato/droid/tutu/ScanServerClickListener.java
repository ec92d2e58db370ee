package com.seldato.droid.tutu;

import android.content.Intent;
import android.view.View;

/**
 * Shows this phone's QR code for the other phone to scan (behind the gesture lock).
 */
public class ScanServerClickListener implements View.OnClickListener {

    private final WDServerActivity activity;

    public ScanServerClickListener(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MoveGestureActivity.class));
    }
}
