/*
 * Finishes whatever Activity it was built with on any broadcast it receives. The intent is not
 * inspected, so the registration's filter decides which action triggers it.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes a migration screen on "com.android.weiphone.wedroid.finish".
 */
public class FinishReceiver extends BroadcastReceiver {

    private final Activity activity;

    public FinishReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
