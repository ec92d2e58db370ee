package com.dalnevo.android.api;

import java.io.InputStream;
import java.util.Map;

/**
 * Progress and result of one ApiClient request. Every call comes on the main thread.
 */
public interface ApiClientListener {

    void onUploadProgress(int totalSize, int sentSize);

    /**
     * A 2xx answer; is holds the whole body.
     */
    void onResponse(int responseCode, Map headers, InputStream is);

    void onError(Throwable e);

    void onDownloadProgress(int totalSize, int downloadedSize);

    void onCancelled();
}
