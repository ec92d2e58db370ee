package com.seldato.droid.tutu;

import android.app.Activity;

/**
 * Checks for a newer version, telling also when there is none (the check runs from the screen's
 * thread, the request in the background).
 */
public class CheckUpgrateThread extends Thread {

    private Activity activity;

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Activity target = activity;
        target.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!target.isFinishing()) {
                    WeDroidApplication.getInstance().checkUpdate(target, true);
                }
            }
        });
    }
}
