package com.seldato.droid.tutu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * "No" of an exit dialog, and closing it with Back: the dialog goes, the screen stays.
 */
public class ExitCancelListener implements View.OnClickListener, DialogInterface.OnCancelListener {

    private final Dialog dialog;

    public ExitCancelListener(Context context, Dialog dialog) {
        this.dialog = dialog;
    }

    public ExitCancelListener(Context context) {
        this(context, null);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
