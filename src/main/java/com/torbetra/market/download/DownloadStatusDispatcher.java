/*
 * Turns an app's install status and its stored download record into one StatusListener callback.
 * dispatchStatus checks the install status first, then looks up the record by URL, then checks the
 * waiting queue, then reads the record's status code. Every path calls exactly one listener
 * method.
 */
package com.torbetra.market.download;

import com.welvelor.android.util.StringUtils;
import com.torbetra.app.core.AppInstallManager;

public class DownloadStatusDispatcher {


    // Maps the install state and the stored download record's status code to a listener callback.
    public static void dispatchStatus(AppInstallManager appInstallManager, String packageName, String appId, String versionName, int versionCode, String url, StatusListener listener) {
        // Install status 1 reports installed before any record lookup.
        int downloadStatus = appInstallManager.getAppStatus(packageName, appId, versionName, versionCode);

        if (downloadStatus == 1) {
            listener.onInstalled();
            return;
        }

        DownloadInfo info = DownloadFacade.getInstance().findByUrl(url);

        // With no record, install status 2 reports an update with -1 standing for no progress.
        if (info == null) {
            if (downloadStatus == 2) {
                listener.onUpdate(-1);
            } else {
                listener.onNotDownloaded();
            }
            return;
        }

        // Uses float division and truncates toward zero: 512 of 2048 gives 0.25 * 100 = 25. A
        // fileLength of 0 gives NaN or Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
        int progress = (int) (((float) info.getProgress() / info.getFileLength()) * 100);

        // The waiting check runs before the status codes, so a waiting URL reports onWaiting
        // whatever its stored status.
        if (DownloadFacade.getInstance().isWaitingUrl(url)) {
            listener.onWaiting(progress);
        } else if (info.getStatus() == 6) {
            // Status 6 reports an update when the install status is 2, otherwise paused without
            // Wi-Fi.
            if (downloadStatus == 2) {
                listener.onUpdate(progress);
            } else {
                listener.onPausedWithoutWifi(progress);
            }
        } else if (info.getStatus() == 2) {
            listener.onPaused(progress);
        } else if (info.getStatus() == 1) {
            listener.onQueued(progress);
        } else if (info.getStatus() == 5) {
            // A finished download whose fileType is "apk" reports ready to install; any other type
            // reports a downloaded package.
            if (StringUtils.isEqual(info.getFileType(), "apk")) {
                listener.onApkReady();
            } else {
                listener.onPackageDownloaded();
            }
        } else if (info.getStatus() == 4) {
            listener.onDownloading(progress);
        } else if (info.getStatus() == 7 || info.getStatus() == 10 || info.getStatus() == 11) {
            listener.onInstalling();
        } else if (info.getStatus() == 15 || info.getStatus() == 14 || info.getStatus() == 13) {
            listener.onUnzipping(info.getUnzipProgress());
        } else if (info.getStatus() == 16) {
            listener.onMetaApp();
        } else if (info.getStatus() == 17) {
            listener.onApkReady();
        } else if (info.getStatus() == 3) {
            listener.onQueued(progress);
        } else {
            listener.onNotDownloaded();
        }
    }


    public interface StatusListener {

        void onPackageDownloaded();

        void onUpdate(int progress);

        void onInstalled();

        void onDownloading(int progress);

        void onInstalling();

        void onMetaApp();

        void onApkReady();

        void onPaused(int progress);

        void onWaiting(int progress);

        void onPausedWithoutWifi(int progress);

        void onNotDownloaded();

        void onQueued(int progress);

        void onUnzipping(int progress);

    }

}
