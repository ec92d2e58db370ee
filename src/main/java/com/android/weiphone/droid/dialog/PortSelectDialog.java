package com.android.weiphone.droid.dialog;

import android.app.Activity;

/**
 * The dialog in which the server's port is chosen.
 */
public class PortSelectDialog extends CustomAlertDialog {

    public PortSelectDialog(Activity activity) {
        super(activity);
    }
}
