/*
 * Finishes the start-move screen on tap; no state is saved or reset first.
 */
package com.seldato.droid.tutu;

import android.view.View;

/**
 * Back: leaves the screen.
 */
public class MoveDataBackClickListener implements View.OnClickListener {

    private final WDStartMoveDataActivity activity;

    public MoveDataBackClickListener(WDStartMoveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
