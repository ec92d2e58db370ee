/*
 * Polling is stopped before the wait dialog is dismissed and its reference cleared.
 */
package com.seldato.droid.tutu;

import android.view.View;

/**
 * Cancel of the wait dialog: stops asking for the answer.
 */
public class WaitCancelListener implements View.OnClickListener {

    private final WDCheckInActivity activity;

    public WaitCancelListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WDCheckInActivity.stopAcceptPolling(activity);
        if (activity.waitDialog != null) {
            activity.waitDialog.dismiss();
            // Clearing the field makes a second click skip the dismiss.
            activity.waitDialog = null;
        }
    }
}
