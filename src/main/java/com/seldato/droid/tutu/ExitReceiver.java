/*
 * Finishes the server screen it holds on any broadcast it receives. Because the intent is not
 * checked, the filter it is registered with decides which actions reach it.
 */
package com.seldato.droid.tutu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the server screen on "com.android.weiphone.wedroid.exit".
 */
public class ExitReceiver extends BroadcastReceiver {

    private final WDServerActivity activity;

    public ExitReceiver(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // context and intent are ignored; receipt alone triggers finish.
        activity.finish();
    }
}
