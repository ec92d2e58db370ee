/*
 * Notifications about download tasks. Completion and adding carry a DownloadInfo, the two
 * deletions carry an id string, and no Context is exposed.
 */
package com.torbetra.app.view2;

import com.torbetra.market.download.DownloadInfo;

public interface DownloadTaskView {

    void downloadCompleted(DownloadInfo downloadInfo);

    void packageChanged();

    void onItemSelectViewChanged();

    void onDeleteTaskForId(String id);

    void onDeleteTask(String id);

    void addTask(DownloadInfo downloadInfo);
}
