/*
 * Receives the reply to each accept-state request that AcceptPollTask triggers and passes the body
 * text to WDCheckInActivity.handleAcceptState.
 */
package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;

import java.io.InputStream;
import java.util.Map;

/**
 * The other phone's answer so far.
 */
public class AcceptStateListener implements ApiClientListener {

    private final WDCheckInActivity activity;

    public AcceptStateListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        // A reply is handled only while the activity's timer is still set; one arriving after the
        // timer was cleared is dropped.
        if (activity.timer != null) {
            WDCheckInActivity.handleAcceptState(activity, ApiClient.readString(is));
        }
    }

    @Override
    public void onError(Throwable e) {
        // asked again on the next tick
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
