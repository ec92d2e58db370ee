package com.seldato.droid.tutu;

import android.view.View;

/**
 * Checks for a newer version, telling also when there is none.
 */
public class CheckUpdateClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public CheckUpdateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WeDroidApplication.getInstance().checkUpdate(activity, true);
    }
}
