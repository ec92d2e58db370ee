/*
 * Callbacks for a download list: a task added, completed or deleted by package name, plus package
 * changes and selection changes.
 */
package com.torbetra.app.presenter.view;

import com.torbetra.market.download.DownloadInfo;

public interface DownloadTaskView {
    void downloadCompleted(DownloadInfo task);
    void packageChanged();
    void onItemSelectViewChanged();
    void onDeleteTask(String packageName);
    void addTask(DownloadInfo task);
}
