/*
 * Flips the stored auto-update flag between 1 and 0 and repaints the settings switch to match the
 * new value.
 */
package com.seldato.droid.tutu;

import android.view.View;

import com.android.weiphone.droid.config.NetworkInfoHelper;

/**
 * Turns the update check on or off.
 */
public class AutoUpdateClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public AutoUpdateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkInfoHelper helper = NetworkInfoHelper.getInstance(activity);
        // Any stored value other than 1 counts as off, so it becomes 1.
        int value = helper.getAutoUpdate() == 1 ? 0 : 1;
        helper.setAutoUpdate(value);
        activity.autoUpdateButton.setBackgroundResource(value == 1 ? R.drawable.setting_widget_on : R.drawable.setting_widget_off);
    }
}
