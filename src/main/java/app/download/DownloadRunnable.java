/*
 * Runs one download on an executor thread. It passes the TaskInfo's apkName, camId, url and
 * timeout plus the force flag to DownloadEngine.download. Each engine event is relayed to whatever
 * wrapper DownloadManager.listeners holds for the task's package at that moment. Because the
 * lookup happens per event rather than once, replacing the map entry redirects all later events.
 */
package app.download;

import android.content.Context;

import com.ralnorio.common.device.Logger;

final class DownloadRunnable implements Runnable {
    final Context context;
    final DownloadManager.TaskInfo taskInfo;
    /**
     * Carries the installAfterDownload argument of DownloadManager.startDownload.
     */
    final boolean force;

    DownloadRunnable(Context context, DownloadManager.TaskInfo taskInfo, boolean force) {
        this.context = context;
        this.taskInfo = taskInfo;
        this.force = force;
    }

    @Override
    public void run() {
        // The anonymous listener holds no state of its own and reads taskInfo.packageName at each
        // event.
        DownloadEngine.download(context, taskInfo.apkName, taskInfo.camId, taskInfo.url, taskInfo.timeout, force, new DownloadListener() {
            @Override
            public void onDownloadStart(String url, long contentLength) {
                Logger.debug(DownloadManager.TAG, "[onDownLoadStart]" + "[starttime:" + contentLength + "]");
                // With no wrapper registered for the package, the event is only logged.
                if (null != DownloadManager.listeners && DownloadManager.listeners.containsKey(taskInfo.packageName))
                    DownloadManager.listeners.get(taskInfo.packageName).onDownloadStart(url, contentLength);
            }

            @Override
            public void onDownloadProgress(String url, int percent, long contentLength, long startTime) {
                Logger.debug(DownloadManager.TAG, "[onDownLoadProgress]" + "[" + percent + "]");
                if (null != DownloadManager.listeners && DownloadManager.listeners.containsKey(taskInfo.packageName))
                    DownloadManager.listeners.get(taskInfo.packageName).onDownloadProgress(url, percent, contentLength, startTime);
            }

            @Override
            public void onDownloadSuccess(String url, String savePath, long contentLength, long startTime) {
                Logger.debug(DownloadManager.TAG, "[onDownLoadSuccess]");
                if (null != DownloadManager.listeners && DownloadManager.listeners.containsKey(taskInfo.packageName))
                    DownloadManager.listeners.get(taskInfo.packageName).onDownloadSuccess(url, savePath, contentLength, startTime);
            }

            @Override
            public void onDownloadFailed(String url, String targetFile, String message, long code, int contentLength, long startTime) {
                Logger.debug(DownloadManager.TAG, "[onDownLoadFailed]");
                if (null != DownloadManager.listeners && DownloadManager.listeners.containsKey(taskInfo.packageName))
                    DownloadManager.listeners.get(taskInfo.packageName).onDownloadFailed(url, targetFile, message, code, contentLength, startTime);
            }

            @Override
            public void onDownloadCancel(String url, String savePath, long code, int contentLength, long startTime) {
                Logger.debug(DownloadManager.TAG, "[onDownLoadCencel]");
                if (null != DownloadManager.listeners && DownloadManager.listeners.containsKey(taskInfo.packageName))
                    DownloadManager.listeners.get(taskInfo.packageName).onDownloadCancel(url, savePath, code, contentLength, startTime);
            }
        });
    }


}
