/*
 * Follows up the request that asks the other phone for its device info. Any response starts
 * polling for the other phone's answer through the check-in screen. A failure closes the wait
 * dialog, if one is open, and shows a generic error.
 */
package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;

import java.io.InputStream;
import java.util.Map;

/**
 * The move request reached the other phone: its answer is asked for each second.
 */
public class DeviceInfoRequestListener implements ApiClientListener {

    private final WDCheckInActivity activity;

    public DeviceInfoRequestListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        // responseCode is not checked, so polling starts whatever status came back.
        WDCheckInActivity.startAcceptPolling(activity);
    }

    @Override
    public void onError(Throwable e) {
        if (activity.waitDialog != null) {
            activity.waitDialog.dismiss();
            // Set to null so a later check finds no open wait dialog.
            activity.waitDialog = null;
        }
        WDCheckInActivity.showRequestError(activity, null);
    }

    @Override
    public void onUploadProgress(int totalSize, int sentSize) {
    }

    @Override
    public void onDownloadProgress(int totalSize, int downloadedSize) {
    }

    @Override
    public void onCancelled() {
    }
}
