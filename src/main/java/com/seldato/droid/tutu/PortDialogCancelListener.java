package com.seldato.droid.tutu;

import android.content.DialogInterface;

/**
 * The port choice was closed: the port mode shown stays.
 */
public class PortDialogCancelListener implements DialogInterface.OnCancelListener {

    private final SettingActivity activity;

    public PortDialogCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
