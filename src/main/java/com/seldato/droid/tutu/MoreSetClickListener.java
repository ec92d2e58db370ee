/*
 * Starts WDMoreSetActivity over the server screen without finishing it, so Back from the menu
 * returns to the server screen.
 */
package com.seldato.droid.tutu;

import android.content.Intent;
import android.view.View;

/**
 * Opens the menu.
 */
public class MoreSetClickListener implements View.OnClickListener {

    private final WDServerActivity activity;

    public MoreSetClickListener(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, WDMoreSetActivity.class));
    }
}
