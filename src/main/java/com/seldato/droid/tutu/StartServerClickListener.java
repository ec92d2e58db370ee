/*
 * Starts the server through the application singleton, passing this screen and true; the listener
 * itself changes no view.
 */
package com.seldato.droid.tutu;

import android.view.View;

/**
 * Starts the server.
 */
public class StartServerClickListener implements View.OnClickListener {

    private final WDServerActivity activity;

    public StartServerClickListener(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WeDroidApplication.getInstance().startServer(activity, true);
    }
}
