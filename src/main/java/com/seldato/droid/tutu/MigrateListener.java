package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;

import java.io.InputStream;
import java.util.Map;

/**
 * Statistics of a migration were sent to the WeDroid server; nothing to show.
 */
public class MigrateListener implements ApiClientListener {

    private final WDCheckInActivity activity;

    public MigrateListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        // the answer carries nothing to show
    }

    @Override
    public void onError(Throwable e) {
        // statistics are not shown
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
