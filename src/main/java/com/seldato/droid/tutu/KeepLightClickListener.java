/*
 * Flips the stored keep-light flag through NetworkInfoHelper: 1 becomes 0, and any other value
 * becomes 1. The switch is then drawn from the value just written.
 */
package com.seldato.droid.tutu;

import android.view.View;

import com.android.weiphone.droid.config.NetworkInfoHelper;

/**
 * Turns keeping the screen on or off.
 */
public class KeepLightClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public KeepLightClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkInfoHelper helper = NetworkInfoHelper.getInstance(activity);
        int value = helper.getKeepLight() == 1 ? 0 : 1;
        helper.setKeepLight(value);
        // 1 shows the on drawable and 0 the off drawable, matching what was stored.
        activity.keepLightButton.setBackgroundResource(value == 1 ? R.drawable.setting_widget_on : R.drawable.setting_widget_off);
    }
}
