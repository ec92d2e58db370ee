package com.seldato.droid.tutu;

import android.content.DialogInterface;

/**
 * Closing the accept dialog with Back refuses the request.
 */
public class AcceptCancelListener implements DialogInterface.OnCancelListener {

    private final WDServerActivity activity;

    public AcceptCancelListener(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AcceptNoClickListener.answer(activity, "-1");
    }
}
