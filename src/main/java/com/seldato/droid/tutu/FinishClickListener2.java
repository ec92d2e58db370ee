/*
 * Broadcasts the finish action, which FinishReceiver instances answer by finishing their screens.
 * Then it finishes the success screen directly.
 */
package com.seldato.droid.tutu;

import android.content.Intent;
import android.view.View;

/**
 * Done: closes this and the other migration screens.
 */
public class FinishClickListener2 implements View.OnClickListener {

    private final MoveDataSuccessActivity activity;

    public FinishClickListener2(MoveDataSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendBroadcast(new Intent("com.android.weiphone.wedroid.finish"));
        // Finished directly, so the screen closes even when no receiver is registered for it.
        activity.finish();
    }
}
