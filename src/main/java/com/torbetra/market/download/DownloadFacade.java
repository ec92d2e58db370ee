/*
 * Gives the rest of the app one entry point for download work. Commands such as adding, pausing,
 * resuming, restarting and deleting are sent to DownloadService as static calls that take the
 * stored Context, while queries are answered straight from the DownloadManager singleton's
 * in-memory task list. Call init once before any command, because it stores the Context those
 * calls need and starts the service. The one branching decision here is in download: paid-install
 * (CPA) records are sent to the Play Store instead of being queued.
 */
package com.torbetra.market.download;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.DownloadWSBean;
import com.torbetra.app.common.bean.ListAppBean;

import java.util.List;

public class DownloadFacade {

    private static DownloadFacade instance;

    /**
     * Set only by the first init call and kept for the life of the singleton. Every
     * DownloadService call that takes no Context parameter uses this one, so those calls depend on
     * init having run first.
     */
    private Context context;

    final String marketPackage = "com.android.vending";

    private DownloadFacade() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * stored context is shared by all callers.
     */
    public static DownloadFacade getInstance() {
        if (instance == null) {
            synchronized (DownloadFacade.class) {
                instance = new DownloadFacade();
            }
        }
        return instance;
    }

    public void requeuePausedTasks() {
        DownloadService.sendRemoveWifiDisable(context);
    }

    /**
     * Chooses between two paths. A CPA record on a device that has the Play Store package is
     * handled without the download queue. Any other record, including a CPA record when the store
     * is absent, is handed to DownloadService with the Wi-Fi-only flag.
     */
    public void download(ListAppBean record, boolean wifiDownload) {
        if (record.isCpa() && (AppUtils.isPackageInstalled(context, marketPackage))) {
            // The CPA URL is requested only to record the hit, and the JSON reply goes to an empty
            // JsonCallback. The user then lands on the store page for the package, and no file is
            // downloaded here.
            if (!StringUtils.isBlank(record.getCpaUrl())) {
                TutuApiClient.getInstance().countDownload(record.getAppId(),
                        new JsonCallback());
                TutuApiClient.getInstance().requestGet(record.getCpaUrl(),
                        new JsonCallback());
                AppUtils.openMarketDetails(context.getApplicationContext(), record.getPackageName());
            } else {
                // A CPA record with a blank URL only shows an error toast, so nothing is counted
                // or opened.
                ToastUtil.getInstance().show(context.getApplicationContext(), R.string.download_button_error);
            }
        } else {
            DownloadService.sendAddDownload(context, record, wifiDownload);
        }
    }


    public void checkUpdates() {
        DownloadManager.getInstance().installReadyUpdates(true);
    }

    public void deleteTask(Context context, String url) {
        Log.e("121212123", "deleteTask: " + url);
        DownloadService.sendRemoveDownload(context, url);
    }

    /**
     * Uses the context passed in, while deleteTaskByAppId sends the same command with the stored
     * one.
     */
    public void deleteTaskInContext(Context context, String appId) {
        Log.e("121212123", "deleteTask: " + appId);
        DownloadService.sendRemoveDownloadForId(context, appId);
    }

    public void deleteTaskByAppId(String appId) {
        Log.e("121212123", "deleteTask: " + appId);
        DownloadService.sendRemoveDownloadForId(context, appId);
    }


    /**
     * Matches package names case-insensitively and returns the appId of the first matching task,
     * or null when none match. String.valueOf turns a task's null package name into "null", so the
     * comparison itself never receives null.
     */
    public String findAppIdByPackage(final String packageName) {
        List<DownloadInfo> allTasks = getAllTasks();
        for (DownloadInfo record : allTasks) {
            if (StringUtils.isEqualIgnoreCase(packageName, String.valueOf(record.getPackageName()))) {
                return record.getAppId();
            }
        }
        return null;
    }


    /**
     * Despite the name, this returns the manager's finished-but-not-installed list: tasks whose
     * status is in the completed set while the install model does not report them as installed.
     */
    public List<DownloadInfo> getUnfinishedTasks() {
        return DownloadManager.getInstance().getFinishedNotInstalled();
    }

    public int countUnfinished() {
        return DownloadManager.getInstance().countFinishedNotInstalled();
    }

    public DownloadInfo findByUrl(String url) {
        return DownloadManager.getInstance().findByUrl(url);
    }

    public DownloadInfo findByAppId(String appId) {
        return DownloadManager.getInstance().findByAppId(appId);
    }


    public List<DownloadInfo> getInstalledTasks() {
        return DownloadManager.getInstance().getInstalledTasks();
    }


    public int countInstalled() {
        return DownloadManager.getInstance().countInstalled();
    }

    /**
     * Returns the manager's own list object, not a copy. Changes made by the manager show up in
     * it, and changes made through it affect the manager.
     */
    public List<DownloadInfo> getAllTasks() {
        return DownloadManager.getInstance().downloads;
    }


    public List<DownloadInfo> getDownloadingTasks() {
        return DownloadManager.getInstance().getDownloadingTasks();
    }


    public int countActive() {
        return DownloadManager.getInstance().countActive();
    }


    /**
     * Only the first call has any effect. Later calls return at once, so the service is started
     * once and the first Context is kept.
     */
    public void init(Context context) {
        if (this.context != null)
            return;
        this.context = context;
        // 启动服务
        DownloadService.startDownloadService(context);
    }

    public void updateFromWs(DownloadWSBean wsBean, boolean wsNetOnly) {
        DownloadService.sendInputPath(context, wsBean, wsNetOnly);
    }

    /**
     * Removes downloaded APKs that the installed app has made redundant, and does nothing before
     * init has stored a context.
     */
    public void deleteInstallFile(String packageName) {
        if(context == null){
            return;
        }
        // The "delete_install_file" setting defaults to 1 when unset, so cleanup is on unless it
        // has been switched off.
        if (SystemShared.getValue(context, "delete_install_file", 1) == 1) {
            int version = AppUtils.getVersionCode(this.context, packageName);
            for (int i = 0; i < getAllTasks().size(); i++) {
                if (packageName.equals(getAllTasks().get(i).getPackageName())) {
                    // The file is deleted only when the installed version is at least the task's
                    // version. For example, with version 12 installed, a task at version 10 or 12
                    // loses its APK, while a task at version 15 keeps it.
                    if (version >= getAllTasks().get(i).getVersionCode()) {
                        FileUtils.deleteFile(getAllTasks().get(i).getApkFilePath());
                    }
                }
            }
        }

    }

    public boolean isCompletedByUrl(String downloadUrl) {
        return DownloadManager.getInstance().isCompletedByUrl(downloadUrl);
    }

    public boolean isWaitingUrl(String downloadUrl) {
        return DownloadManager.getInstance().isWaitingUrl(downloadUrl);
    }

    public void restartDownload(String url, boolean wifiFlag) {
        DownloadService.sendRestartDownload(context, url, wifiFlag);
    }


    public void resumeDownload(String url, boolean wifiFlag) {
        DownloadService.sendResumeDownload(this.context, url, wifiFlag);
    }

    public void stopAll() {
        DownloadService.sendStopAll(this.context);
    }


    public void cancelDownload(String url) {
        DownloadService.sendStopDownload(this.context, url);
    }


    public void resumeAllWaiting() {
        DownloadService.sendRemoveWifiConnect(context);
    }
}
