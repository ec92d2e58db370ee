/*
 * Flips the stored auto-start flag between 1 and 0 and repaints the settings switch to match the
 * new value.
 */
package com.seldato.droid.tutu;

import android.view.View;

import com.android.weiphone.droid.config.NetworkInfoHelper;

/**
 * Turns starting the server on its own (on wifi) on or off.
 */
public class AutoStartClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public AutoStartClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkInfoHelper helper = NetworkInfoHelper.getInstance(activity);
        // Any stored value other than 1 counts as off, so it becomes 1.
        int value = helper.getAutoStart() == 1 ? 0 : 1;
        helper.setAutoStart(value);
        activity.autoStartButton.setBackgroundResource(value == 1 ? R.drawable.setting_widget_on : R.drawable.setting_widget_off);
    }
}
