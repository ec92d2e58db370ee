/*
 * Deletes each download task marked for deletion once the delete dialog is confirmed, using
 * DownloadFacade and a Context held only through a weak reference. Cancelling does nothing.
 */
package com.torbetra.app.ui.manager;

import android.content.Context;

import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadDeleteListener implements DeleteDialog.DeleteCallback {
    private WeakReference<Context> contextRef;

    public DownloadDeleteListener(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void confirmDelete() {
        Context mContext = contextRef.get();
        // The Context is weakly held, so if it has already been collected no task is removed at
        // all.
        if (mContext == null) return;
        List<DownloadInfo> tasks = DownloadFacade.getInstance().getAllTasks();

        for (DownloadInfo task : tasks) {
            if (task.isDeleteSelect()) {

                // A task with an empty download URL is removed by its app id; any other task is
                // removed by its URL.
                if (task.getDownloadUrl().isEmpty()) {
                    DownloadFacade.getInstance().deleteTaskInContext(mContext, task.getAppId());

                } else {
                    DownloadFacade.getInstance().deleteTask(mContext, task.getDownloadUrl());
                }
            }
        }
    }

    @Override
    public void cancelDelete() {
    }
}
