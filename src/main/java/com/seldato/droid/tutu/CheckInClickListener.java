/*
 * Opens CaptureActivity with startActivity rather than for a result, so CaptureActivity acts on
 * the scanned text itself; a transfer code opens WDCheckInActivity.
 */
package com.seldato.droid.tutu;

import android.content.Intent;
import android.view.View;

import com.dalnevo.utils.qrcode.activity.CaptureActivity;

/**
 * Receive data: scan the other phone's QR code.
 */
public class CheckInClickListener implements View.OnClickListener {

    private final MoveDataMainActivity activity;

    public CheckInClickListener(MoveDataMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }
}
