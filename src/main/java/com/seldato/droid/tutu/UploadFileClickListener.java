/*
 * Each click flips the upload-file setting stored by NetworkInfoHelper between 1 and 0, then sets
 * the settings button's background to match the new value.
 */
package com.seldato.droid.tutu;

import android.view.View;

import com.android.weiphone.droid.config.NetworkInfoHelper;

/**
 * Turns receiving files on or off.
 */
public class UploadFileClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public UploadFileClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkInfoHelper helper = NetworkInfoHelper.getInstance(activity);
        // Any stored value other than 1 counts as off, so 0 and 2 both become 1.
        int value = helper.getUploadFile() == 1 ? 0 : 1;
        helper.setUploadFile(value);
        activity.uploadFileButton.setBackgroundResource(value == 1 ? R.drawable.setting_widget_on : R.drawable.setting_widget_off);
    }
}
