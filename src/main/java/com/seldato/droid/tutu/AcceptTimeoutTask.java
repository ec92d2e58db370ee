package com.seldato.droid.tutu;

import java.util.TimerTask;

/**
 * Counts the accept dialog down each second; at 0 the request is refused.
 */
public class AcceptTimeoutTask extends TimerTask {

    private final WDServerActivity activity;

    public AcceptTimeoutTask(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timeoutSeconds--;
        activity.handler.sendEmptyMessage(activity.timeoutSeconds <= 0 ? 1 : 0);
    }
}
