/*
 * Takes the tapped row's position as the port mode and stores it through NetworkInfoHelper. It
 * also sets the mode in AppConfig and shows its name, then closes the dialog.
 */
package com.seldato.droid.tutu;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.android.weiphone.droid.config.NetworkInfoHelper;

/**
 * A port mode was chosen: kept, used from the next server start, and shown.
 */
public class PortItemClickListener implements AdapterView.OnItemClickListener {

    private final SettingActivity activity;
    private final Dialog dialog;

    public PortItemClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the mode number and as the index into
        // PortModeNames.names, so the dialog's rows must be in that array's order.
        NetworkInfoHelper.getInstance(activity).setPortMode(position);
        AppConfig.setPortMode(position);
        activity.portModeText.setText(PortModeNames.names[position]);
        dialog.dismiss();
    }
}
