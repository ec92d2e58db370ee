/*
 * Hands the tap to SettingActivity.showPortSelectDialog, which builds and shows the port choice;
 * this listener keeps no state of its own.
 */
package com.seldato.droid.tutu;

import android.view.View;

/**
 * Opens the port choice.
 */
public class SelectPortClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public SelectPortClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingActivity.showPortSelectDialog(activity);
    }
}
