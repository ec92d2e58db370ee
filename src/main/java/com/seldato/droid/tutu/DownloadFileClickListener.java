/*
 * Flips the stored download-file flag between 1 and 0 through NetworkInfoHelper, then redraws the
 * switch from the new value.
 */
package com.seldato.droid.tutu;

import android.view.View;

import com.android.weiphone.droid.config.NetworkInfoHelper;

/**
 * Turns giving files on or off.
 */
public class DownloadFileClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public DownloadFileClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkInfoHelper helper = NetworkInfoHelper.getInstance(activity);
        // A stored 1 becomes 0; a stored 0, or any other number, becomes 1.
        int value = helper.getDownloadFile() == 1 ? 0 : 1;
        helper.setDownloadFile(value);
        // The switch is drawn from the value just written, not read back from the helper.
        activity.downloadFileButton.setBackgroundResource(value == 1 ? R.drawable.setting_widget_on : R.drawable.setting_widget_off);
    }
}
