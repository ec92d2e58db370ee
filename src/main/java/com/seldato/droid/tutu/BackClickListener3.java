/*
 * Click handler that finishes the MoveDataMainActivity it was built with; it keeps no other state.
 */
package com.seldato.droid.tutu;

import android.view.View;

/**
 * Back: leaves the screen.
 */
public class BackClickListener3 implements View.OnClickListener {

    private final MoveDataMainActivity activity;

    public BackClickListener3(MoveDataMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
