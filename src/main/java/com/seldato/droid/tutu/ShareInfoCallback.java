package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;

import java.io.InputStream;
import java.util.Map;

/**
 * How many have moved their data: put into the share text and the rank label.
 */
public class ShareInfoCallback implements ApiClientListener {

    private final MoveDataSuccessActivity activity;

    public ShareInfoCallback(MoveDataSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        MoveDataSuccessActivity.updateShareCount(activity, ApiClient.readString(is));
    }

    @Override
    public void onError(Throwable e) {
        // the count stays 0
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
