/*
 * Deletes the download tasks flagged for deletion once the user confirms the delete dialog, and
 * does nothing on cancel.
 */
package com.torbetra.app.ui.manager;

import android.content.Context;

import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.market.download.DownloadHelper;
import com.torbetra.market.download.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeleteSelectedDownloadsListener implements DeleteDialog.DeleteCallback {

    /**
     * Held weakly so the pending callback does not keep the context alive.
     */
    private WeakReference<Context> context;

    public DeleteSelectedDownloadsListener(Context context) {
        this.context = new WeakReference<>(context);
    }

    @Override
    public void confirmDelete() {
        Context context = this.context.get();
        // If the context is gone by confirmation time, nothing is deleted.
        if (context == null) {
            return;
        }
        List<DownloadTask> downloadTaskList = DownloadHelper.getInstance().getAllTasks();
        for (DownloadTask download : downloadTaskList) {
            // Only flagged tasks are removed, each identified by its download URL.
            if (download.isDeleteSelect()) {
                DownloadHelper.getInstance().deleteTask(context, download.getDownloadUrl());
            }
        }
    }

    @Override
    public void cancelDelete() {

    }
}
