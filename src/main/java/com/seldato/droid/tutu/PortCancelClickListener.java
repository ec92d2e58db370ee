/*
 * Dismisses the port dialog without touching the stored or shown port mode, so the earlier choice
 * stays in effect.
 */
package com.seldato.droid.tutu;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the port choice unchanged.
 */
public class PortCancelClickListener implements View.OnClickListener {

    private final SettingActivity activity;
    private final Dialog dialog;

    public PortCancelClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
