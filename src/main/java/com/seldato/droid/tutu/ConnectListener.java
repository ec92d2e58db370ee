/*
 * Callback of the connect request sent by WDCheckInActivity. Whatever the outcome, it first clears
 * the pending request. After a reply it calls notifyModel; after a failure it shows the request
 * error with no message.
 */
package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;

import java.io.InputStream;
import java.util.Map;

/**
 * Connected to the other phone: it is told this model.
 */
public class ConnectListener implements ApiClientListener {

    private final WDCheckInActivity activity;

    public ConnectListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        // The response code and body are not read, so any reply counts as connected.
        WDCheckInActivity.clearPendingRequest(activity);
        WDCheckInActivity.notifyModel(activity);
    }

    @Override
    public void onError(Throwable e) {
        WDCheckInActivity.clearPendingRequest(activity);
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
