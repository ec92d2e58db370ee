package com.seldato.droid.tutu;

import java.util.TimerTask;

/**
 * Asks the other phone whether its user answered the move request.
 */
public class AcceptPollTask extends TimerTask {

    private final WDCheckInActivity activity;

    public AcceptPollTask(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WDCheckInActivity.queryAcceptState(activity);
    }
}
