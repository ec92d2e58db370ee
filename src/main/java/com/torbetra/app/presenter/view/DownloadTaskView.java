package com.torbetra.app.presenter.view;

import com.torbetra.market.download.DownloadTask;

public interface DownloadTaskView {
    void downloadCompleted(DownloadTask task);
    void packageChanged();
    void onItemSelectViewChanged();
    void onDeleteTask(String packageName);
    void addTask(DownloadTask task);
}
