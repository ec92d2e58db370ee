package app.common.bus.event;

import com.torbetra.market.download.DownloadInfo;

/**
 * Posted by the download queue when a download failed for want of storage permission; the main
 * screen asks for it and starts the download again.
 */
public class PermissionEvent {

    private DownloadInfo downloadInfo;

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getAppInfo() {
        return downloadInfo;
    }
}
