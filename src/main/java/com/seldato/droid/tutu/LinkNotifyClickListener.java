/*
 * Flips the stored link-notify flag between 1 and 0 through NetworkInfoHelper and sets the switch
 * drawable to match.
 */
package com.seldato.droid.tutu;

import android.view.View;

import com.android.weiphone.droid.config.NetworkInfoHelper;

/**
 * Turns the notice of a connecting phone on or off.
 */
public class LinkNotifyClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public LinkNotifyClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkInfoHelper helper = NetworkInfoHelper.getInstance(activity);
        // For example, a stored 1 gives 0 (off), while a stored 0 or any other number gives 1
        // (on).
        int value = helper.getLinkNotify() == 1 ? 0 : 1;
        helper.setLinkNotify(value);
        activity.linkNotifyButton.setBackgroundResource(value == 1 ? R.drawable.setting_widget_on : R.drawable.setting_widget_off);
    }
}
