package com.seldato.droid.tutu;

import android.view.View;

/**
 * Accepts the phone that asked to move data: it may now fetch the files.
 */
public class AcceptYesClickListener implements View.OnClickListener {

    private final WDServerActivity activity;

    public AcceptYesClickListener(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WeDroidApplication.getInstance().connectedClient = (String) WeDroidApplication.getInstance().cacheMap.get("request_ip");
        AcceptNoClickListener.answer(activity, String.valueOf(System.currentTimeMillis()));
        activity.onConnectAccepted();
    }
}
