/*
 * Finishes the settings screen on tap. Each switch stores its value when changed, so nothing is
 * saved here.
 */
package com.seldato.droid.tutu;

import android.view.View;

/**
 * Back: leaves the screen.
 */
public class SettingBackClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
