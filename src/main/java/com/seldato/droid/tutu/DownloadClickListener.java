package com.seldato.droid.tutu;

import android.view.View;

/**
 * Start: when the choice is valid, asks the other phone and waits for its answer.
 */
public class DownloadClickListener implements View.OnClickListener {

    private final WDCheckInActivity activity;

    public DownloadClickListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (WDCheckInActivity.checkCanMove(activity)) {
            WDCheckInActivity.showWaitDialog(activity);
            activity.sendMoveRequest();
        }
    }
}
