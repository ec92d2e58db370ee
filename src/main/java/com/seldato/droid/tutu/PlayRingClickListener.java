/*
 * Flips the stored play-ring flag: a stored 1 becomes 0, and any other value becomes 1. The switch
 * drawable follows the new value.
 */
package com.seldato.droid.tutu;

import android.view.View;

import com.android.weiphone.droid.config.NetworkInfoHelper;

/**
 * Turns the ring on a request on or off.
 */
public class PlayRingClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public PlayRingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkInfoHelper helper = NetworkInfoHelper.getInstance(activity);
        int value = helper.getPlayRing() == 1 ? 0 : 1;
        helper.setPlayRing(value);
        // The drawable comes from the value just written rather than from a fresh read of the
        // helper.
        activity.playRingButton.setBackgroundResource(value == 1 ? R.drawable.setting_widget_on : R.drawable.setting_widget_off);
    }
}
