/*
 * Drives the accept dialog's countdown on the main looper. Message 0 redraws the seconds left from
 * timeoutSeconds. Message 1 answers the request with "-1" through AcceptNoClickListener.
 */
package com.seldato.droid.tutu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Accept dialog countdown: 0 shows the seconds left, 1 refuses the request when they ran out.
 */
public class ServerHandler extends Handler {

    private final WDServerActivity activity;

    public ServerHandler(WDServerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (activity.alertTimeText != null) {
                // For example, a timeoutSeconds of 12 shows "12s".
                activity.alertTimeText.setText(activity.timeoutSeconds + "s");
            }
        } else if (msg.what == 1) {
            // Skipped once the dialog is gone, so a timeout after it has closed sends no answer.
            if (activity.alertDialog != null) {
                AcceptNoClickListener.answer(activity, "-1");
            }
        }
    }
}
