/*
 * Receives broadcasts and ignores them: onReceive has an empty body, so nothing is read or acted
 * on.
 */
package com.dalnevo.android.filedown.dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
