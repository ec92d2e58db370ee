package com.torbetra.market.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 等待wifi下载
 */

@Table(name = "tutumarket_wait_wifi_download")
public class PendingDownload {

    @Column(name = "id",
            isId = true)
    private long id;

    @Column(name = "downloadUrl")
    private String downloadUrl;

    public PendingDownload() {
    }

    public long getAppId() {
        return id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setAppId(long id) {
        this.id = id;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public PendingDownload(long id, String downloadUrl) {
        this.id = id;
        this.downloadUrl = downloadUrl;
    }

}
