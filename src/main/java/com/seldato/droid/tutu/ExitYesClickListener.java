/*
 * Confirms leaving from the server screen. It dismisses the dialog and broadcasts the exit action
 * that ExitReceiver instances answer by finishing. Then it finishes this screen as well.
 */
package com.seldato.droid.tutu;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Leaves WeDroid: closes the dialog and tells every WeDroid screen to exit.
 */
public class ExitYesClickListener implements View.OnClickListener {

    private final WDServerActivity activity;
    private final Dialog dialog;

    public ExitYesClickListener(WDServerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.sendBroadcast(new Intent("com.android.weiphone.wedroid.exit"));
        // This screen is finished directly, whether or not its own receiver also gets the
        // broadcast.
        activity.finish();
    }
}
