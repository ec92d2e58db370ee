/*
 * Holds one app-wide ProgressDialog that clears its own shared reference when its window detaches,
 * so later show or dismiss calls do nothing.
 */
package com.dalnevo.utils.qrcode.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" dialog: create replaces any earlier one, show and dismiss act on it.
 */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private ProgressDialog dialog;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void create(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context) {
            @Override
            public void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                // The identity check keeps a dialog that a later create replaced from nulling out
                // its successor when it detaches.
                if (LoadingDialog.this.dialog == this) {
                    LoadingDialog.this.dialog = null;
                }
            }
        };
        dialog.setMessage(message);
        dialog.setCancelable(true);
        // The back button can cancel it, but taps outside cannot.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
        }
        // The reference is cleared even when the dialog is not showing, so a created but never
        // shown dialog is dropped too.
        dialog = null;
    }
}
