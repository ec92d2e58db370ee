/*
 * Fetches one URL with HttpURLConnection on the calling thread and reports to an optional
 * DownloadListener. DownloadEngine builds these, sets the timeout and listener, and may call
 * cancel() from another thread while run() is reading.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file to fetch into dir/fileName. The file is written under a ".tmp" name and renamed when
 * complete. Unless force is set, a complete file that is already there is not fetched again.
 * Runs on the thread that calls run(); cancel() stops it at the next block.
 */
public class DownloadRequest implements Runnable {
    private static final String TAG = "DownloadRequest";
    final String url;
    final String dir;
    final String fileName;
    final String key;
    final boolean force;
    /**
     * Milliseconds, used as both the connect and the read timeout.
     */
    int timeout = 30000;
    /**
     * Volatile so that a cancel() made on another thread is seen by the read loop.
     */
    private volatile boolean canceled;
    private DownloadListener listener;

    public DownloadRequest(String url, String dir, String fileName, String key, boolean force) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.key = key;
        this.force = force;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".tmp");
        // A non-empty file already at the target counts as done: start and success are reported
        // with its length and the network is not touched. An empty file is fetched again.
        if (!force && target.isFile() && target.length() > 0) {
            if (listener != null) {
                listener.onDownloadStart(url, target.length());
                listener.onDownloadSuccess(url, target.getAbsolutePath(), target.length(), startTime);
            }
            return;
        }
        HttpURLConnection connection = null;
        long contentLength = -1;
        try {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // output stream throws and the catch reports a failure.
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Any status but 200, e.g. 404, is reported as a failure with message "http 404" and
            // the status as code.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                if (listener != null) {
                    listener.onDownloadFailed(url, target.getAbsolutePath(), "http " + code, code, -1, startTime);
                }
                return;
            }
            // getContentLength gives -1 when the server sends no length; progress then stays at 0
            // percent.
            contentLength = connection.getContentLength();
            if (listener != null) {
                listener.onDownloadStart(url, contentLength);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            long done = 0;
            int lastPercent = -1;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The check comes after a read, so the block just read is dropped and the .tmp
                    // file keeps only what was written before.
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 4096 of 8192 bytes done gives 50. The product is a long, so done *
                    // 100 does not overflow on large files. A callback fires only when the whole
                    // percent changes.
                    int percent = contentLength > 0 ? (int) (done * 100 / contentLength) : 0;
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onDownloadProgress(url, percent, contentLength, startTime);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (canceled) {
                if (listener != null) {
                    // On cancel the partial .tmp path is reported, with the byte count done passed
                    // as the code; the .tmp file stays on disk.
                    listener.onDownloadCancel(url, part.getAbsolutePath(), done, (int) contentLength, startTime);
                }
                return;
            }
            // Only a complete download reaches the target name; if the rename fails, the thrown
            // IOException is reported as a failure.
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot rename " + part);
            }
            if (listener != null) {
                listener.onDownloadSuccess(url, target.getAbsolutePath(), target.length(), startTime);
            }
        } catch (Exception e) {
            com.ralnorio.common.device.Logger.error(TAG, "download failed " + url + ": " + e);
            if (listener != null) {
                // The message is "null" when the exception has none, and the length is -1 when the
                // failure came before the headers.
                listener.onDownloadFailed(url, target.getAbsolutePath(), String.valueOf(e.getMessage()), -1, (int) contentLength, startTime);
            }
        } finally {
            // Runs on every path, the early returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
