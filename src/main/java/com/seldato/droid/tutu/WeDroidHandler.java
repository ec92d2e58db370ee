/*
 * Shows the server address on the WeDroidActivity when message 0 arrives.
 */
package com.seldato.droid.tutu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 0: the service was started, show its address.
 */
public class WeDroidHandler extends Handler {

    private final WeDroidActivity activity;

    public WeDroidHandler(WeDroidActivity activity) {
        // With the main looper, handleMessage runs on the UI thread whatever thread sends the
        // message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && !activity.isFinishing()) {
            WeDroidActivity.showServerAddress(activity);
        }
    }
}
