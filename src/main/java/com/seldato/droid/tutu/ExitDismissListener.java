package com.seldato.droid.tutu;

import android.content.DialogInterface;

/**
 * The exit dialog was closed without an answer: the menu stays.
 */
public class ExitDismissListener implements DialogInterface.OnCancelListener {

    private final WDMoreSetActivity activity;

    public ExitDismissListener(WDMoreSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
