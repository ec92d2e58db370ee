/*
 * Passes the raw response body, unparsed, to WDStartMoveDataActivity.showMoveDataCount. Errors
 * leave the count as it was, and the progress and cancel callbacks do nothing.
 */
package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;

import java.io.InputStream;
import java.util.Map;

/**
 * How many have moved their data: shown on the start screen.
 */
public class MoveDataCountCallback implements ApiClientListener {

    private final WDStartMoveDataActivity activity;

    public MoveDataCountCallback(WDStartMoveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        // Any status code is passed on, so what a body other than a count shows is up to
        // showMoveDataCount.
        WDStartMoveDataActivity.showMoveDataCount(activity, ApiClient.readString(is));
    }

    @Override
    public void onError(Throwable e) {
        // the count stays empty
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
