package com.android.weiphone.droid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The WeDroid dialog: no title bar, the caller sets its layout.
 */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
