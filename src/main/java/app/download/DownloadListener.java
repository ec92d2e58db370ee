/*
 * Callbacks for one file download, made on the downloading thread; DownloadEngine also calls
 * onDownloadFailed itself when there is no network.
 */
package app.download;

/**
 * Progress of one file download, as DownloadEngine and DownloadRequest report it.
 */
public interface DownloadListener {

    void onDownloadStart(String url, long contentLength);

    void onDownloadProgress(String url, int percent, long contentLength, long startTime);

    void onDownloadSuccess(String url, String savePath, long contentLength, long startTime);

    void onDownloadFailed(String url, String targetFile, String message, long code, int contentLength, long startTime);

    void onDownloadCancel(String url, String savePath, long code, int contentLength, long startTime);
}
