package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;

import java.io.InputStream;
import java.util.Map;

/**
 * The other phone was told this model; nothing to show.
 */
public class NotifyModelListener implements ApiClientListener {

    private final WDCheckInActivity activity;

    public NotifyModelListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        // the answer carries nothing to show
    }

    @Override
    public void onError(Throwable e) {
        // the model is only shown on the other phone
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
