/*
 * Click handler that finishes the WDCheckInActivity it was built with; it keeps no other state.
 */
package com.seldato.droid.tutu;

import android.view.View;

/**
 * Back: leaves the screen.
 */
public class BackClickListener2 implements View.OnClickListener {

    private final WDCheckInActivity activity;

    public BackClickListener2(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
