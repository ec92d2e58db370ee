package com.seldato.droid.tutu;

import android.view.View;

/**
 * Refuses the phone that asked to move data.
 */
public class AcceptNoClickListener implements View.OnClickListener {

    private final WDServerActivity activity;

    public AcceptNoClickListener(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        answer(activity, "-1");
    }

    /**
     * Records the answer ("-1" refused, else the accept time) for the asking phone, which reads it
     * through accept_state, and closes the dialog.
     */
    static void answer(WDServerActivity activity, String value) {
        WeDroidApplication application = WeDroidApplication.getInstance();
        String ip = (String) application.cacheMap.get("request_ip");
        if (ip != null && application.getEntry(ip) != null) {
            application.updateEntry(ip, value);
        }
        activity.cancelTimer();
        if (activity.alertDialog != null) {
            activity.alertDialog.dismiss();
        }
        WDServerActivity.clearAlertDialog(activity);
        WDServerActivity.clearAlertTimeText(activity);
    }
}
