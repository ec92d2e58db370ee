/*
 * Dismisses only the exit dialog it was built with. The server screen stays open and nothing is
 * broadcast.
 */
package com.seldato.droid.tutu;

import android.app.Dialog;
import android.view.View;

/**
 * Stays: closes the exit dialog.
 */
public class ExitNoClickListener implements View.OnClickListener {

    private final WDServerActivity activity;
    private final Dialog dialog;

    public ExitNoClickListener(WDServerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
