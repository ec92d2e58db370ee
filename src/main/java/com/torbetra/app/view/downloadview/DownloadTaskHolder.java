/*
 * Mutable wrapper carrying one DownloadInfo task, replaceable through its public field.
 */
package com.torbetra.app.view.downloadview;

import com.torbetra.market.download.DownloadInfo;

public class DownloadTaskHolder {
    public DownloadInfo task;

    public DownloadTaskHolder(DownloadInfo task) {
        this.task = task;
    }
}
