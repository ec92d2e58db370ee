/*
 * Owns the download task list and keeps three copies of it in step: the in-memory list, the xUtils
 * database and okdownload's QueueController. Each change to a task is made on the list object,
 * saved with saveOrUpdate, and announced on EventBus through NotifyDataChangedEvent and
 * DownloadTag. Tasks are matched by download URL or by appId. Status codes are plain ints: 5
 * starts the completion steps, and 5, 13, 14, 15, 16 and 17 count as completed. A separate waiting
 * list, mirrored in PendingDownload rows, holds URLs to be resumed later. init must run first,
 * because it opens the database and loads the list.
 */
package com.torbetra.market.download;

import app.common.bus.event.DownloadRequestEvent;
import app.common.bus.event.InstallRequestEvent;
import common.event.bus.notify.NotifyDataChangedEvent;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.DownloadWSBean;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.market.download.unzip.UnzipManager;
import com.torbetra.market.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownloadManager {

    // 单例
    private static volatile DownloadManager instance;
    /**
     * Every DAO call goes to this database file at schema version 5.
     */
    private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("TutuMarket.db").setDbVersion(5);


    private final String tag = "TutuDownloadManager";

    private DbManager db;

    /**
     * The one source of truth for task state. It is loaded from the database by init, and every
     * query in this class scans it linearly.
     */
    public List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
    /**
     * URLs put on hold by requeuePausedTasks and released by resumeAllWaiting. Each entry also has
     * a PendingDownload row, and init clears those rows because this list starts empty.
     */
    public List<PendingDownload> waitingTasks = new ArrayList<PendingDownload>();

    private Context context;

    private DownloadManager() {
        downloads = new ArrayList<DownloadInfo>();
    }

    /**
     * Queues the URL with QueueController and persists the record. A database failure is
     * swallowed, so the task can still run even though the save was lost.
     */
    private void saveTask(DownloadInfo DownloadInfo) {
        com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.enqueue(DownloadInfo.getDownloadUrl(), DownloadInfo.getFileName());
        try {
            db.saveOrUpdate(DownloadInfo);
        } catch (DbException ignored) {
        }
    }

    /**
     * Re-queues every task with this URL, with speed reset to 0. The pending entry is left in
     * place; resumeAllWaiting clears the whole waiting list once its loop ends.
     */
    private void resumeWaitingByUrl(String downloadUrl, boolean downloadOnlyWifi) {
        for (DownloadInfo info : downloads) {
            if (StringUtils.isEqual(String.valueOf(info.getDownloadUrl()), downloadUrl)) {
                info.setDownloadOnlyWifi(downloadOnlyWifi);
                info.setSpeed(0);
                saveTask(info);
                Log.e(tag, "resumeWaitDownload: " + downloadUrl);
                EventBus.getDefault().post(new NotifyDataChangedEvent());
            }
        }
    }

    /**
     * Pauses the task in QueueController and persists status 6. A task with an empty URL is
     * skipped completely and keeps its status.
     */
    private void cancelTask(DownloadInfo info) {
        if (!info.getDownloadUrl().isEmpty()) {
            com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.pauseByUrl(info.getDownloadUrl(), info.getFileName());
            info.setStatus(6);
            try {
                db.saveOrUpdate(info);
            } catch (DbException ignored) {
            }
        }
    }

    private boolean addTaskIfNew(DownloadInfo DownloadInfo) {
        synchronized (downloads) {
            for (DownloadInfo r : downloads) {
                if (StringUtils.isEqualIgnoreCase(r.getDownloadUrl(), DownloadInfo.getDownloadUrl()))
                    return false;
            }
            downloads.add(DownloadInfo);
            return true;
        }
    }

    /**
     * Clears the queue entry, both files on disk and the database row. It leaves the in-memory
     * list alone, so callers must remove the record themselves.
     */
    private void deleteTaskFiles(DownloadInfo DownloadInfo) {
        com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.removeTasks(DownloadInfo);
        FileUtils.deleteFile(DownloadInfo.getFileSavePath());
        FileUtils.deleteFile(DownloadInfo.getApkFilePath());
        try {
            db.delete(DownloadInfo);
        } catch (DbException ignored) {
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }


    /**
     * Unlike resumeWaitingByUrl, this also drops the URL from the waiting list and its rows, so a
     * later resumeAllWaiting will not queue it again.
     */
    public void resumeDownload(String downloadUrl, boolean wifi) {
        for (DownloadInfo info : downloads) {
            if (StringUtils.isEqual(downloadUrl, String.valueOf(info.getDownloadUrl()))) {
                info.setDownloadOnlyWifi(wifi);
                info.setSpeed(0);
                saveTask(info);
                Log.e(tag, "resumeDownload: " + downloadUrl);
                removeWaitingByUrl(downloadUrl);
                EventBus.getDefault().post(new NotifyDataChangedEvent());
            }
        }
    }

    /**
     * Installs only updates that are listed by UpdateManager, have a task at status 5, and still
     * have their APK on disk. When silent is false, the loop installs nothing.
     */
    protected void installReadyUpdates(boolean silent) {
        for (ListUpdateHelper helper : UpdateManager.getInstance().updateList) {
            DownloadInfo info = findByUrl(helper.getGetUrl());
            if (info != null && info.getStatus() == 5) {
                if (silent && FileUtils.isFileExists(info.getApkFilePath())) {
                    AppUtils.installApk(context, info.getApkFilePath());
                }
            }
        }
    }


    /**
     * Resets task states, for example after a restart. Codes 13, 15 and 16 fall back to 5, codes 5
     * and 17 are kept, and every other code is paused through cancelTask. For example, tasks at 2
     * and at 14 both end at 6. Every record is saved again, even the unchanged ones.
     */
    public void restoreAll() {
        for (DownloadInfo d : downloads) {
            if (d.getStatus() == 16 || d.getStatus() == 13 ||
                    d.getStatus() == 15) {
                d.setStatus(5);
            } else {
                if (d.getStatus() != 5 && d.getStatus() != 17) {
                    cancelTask(d);
                }
            }
            try {
                db.saveOrUpdate(d);
            } catch (DbException ignored) {
            }
        }
    }

    protected void cancelByUrl(String url) {
        for (DownloadInfo info : downloads) {
            if (StringUtils.isEqual(info.getDownloadUrl(), url)) {
                cancelTask(info);
            }
        }

    }

    /**
     * Both branches add the record once, count the download on the server and post a DownloadTag.
     * Only a record with a URL is queued; one without a URL is stored with status 19 and tag 19.
     */
    protected void addTask(ListAppBean record, boolean downloadOnlyWifi) {
        if (!StringUtils.isEmpty(record.getGetUrl())) {
            synchronized (downloads) {
                try {
                    DownloadInfo d = new DownloadInfo();
                    d.formatListApp(record);
                    d.setDownloadOnlyWifi(downloadOnlyWifi);
                    // saveBindingId runs only for a new URL and gives the record its database id.
                    // When the URL is already known, the copy built here is never added to the
                    // list, but the count, the events and the enqueue below still run.
                    if (addTaskIfNew(d)) {
                        db.saveBindingId(d);
                    }
                    TutuApiClient.getInstance().countDownload(d.getAppId(),
                            new JsonCallback());
                    EventBus.getDefault().post(new NotifyDataChangedEvent());
                    EventBus.getDefault().post(new DownloadTag(
                            -1, d.getDownloadUrl(), d));
                    // If saveBindingId throws, the catch skips this enqueue together with the
                    // count and the events, so the task stays in the list without being queued.
                    com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.enqueue(d.getDownloadUrl(), d.getFileName());
                } catch (DbException ignored) {
                }
            }
        } else {
            synchronized (downloads) {
                try {
                    DownloadInfo d = new DownloadInfo();
                    d.formatListApp(record);
                    d.setDownloadOnlyWifi(downloadOnlyWifi);
                    d.setStatus(19);
                    if (addTaskIfNew(d)) {
                        db.saveBindingId(d);
                    }
                    TutuApiClient.getInstance().countDownload(d.getAppId(),
                            new JsonCallback());
                    EventBus.getDefault().post(new NotifyDataChangedEvent());
                    EventBus.getDefault().post(new DownloadTag(
                            19, d.getDownloadUrl(), d));
                } catch (DbException ignored) {
                }

            }
        }
    }

    /**
     * Applies one progress report from the queue to the task with this URL, persists it, and runs
     * the completion steps when the status is 5. Any exception is swallowed, so a failed step ends
     * the call without notice.
     */
    public void updateProgress(String downloadUrl, String fileName,
                               long length, long writeLength, int status, long speed) {
        try {
            DownloadInfo d = findByUrl(downloadUrl);
            if (d == null) return;
            d.setStatus(status);
            // For statuses 7 and 10 only the status changes, and speed, length and progress keep
            // their earlier values.
            if (!(status == 7 || status == 10)) {
                d.setSpeed(speed);
                d.setFileLength(length);
                d.setProgress(writeLength);
            }
            // Progress is clamped to the file length. For example, length 1000 with writeLength
            // 1024 stores 1000. The clamp also runs for statuses 7 and 10.
            if (writeLength > length) {
                d.setProgress(length);
            }
            db.saveOrUpdate(d);
            if (status == 5) {
                TutuApiClient.getInstance().recordUserApp(d.getAppId(), new JsonCallback());
                TutuApiClient.getInstance().countDownloadSuccess(d.getAppId(), new JsonCallback());
                //把下载目录中的文件复制到保存位置
                FileUtils.copyFile(AppConstants.DOWNLOAD_DIR + fileName, d.getFileSavePath());
                EventBus.getDefault().post(new DownloadTag(status, downloadUrl, d));
                // Auto-install is on unless the "download_open_install" setting is 0, and it never
                // applies to "tpk" files, which the unzip branch below handles instead.
                if (SystemShared.getValue(context, "download_open_install", 1) == 1 && !StringUtils.isEqualIgnoreCase("tpk", d.getFileType())) {
                    if (AppUtils.isSignatureMatch(context, d.getPackageName(), d.getAppSign())) {
                        if (FileUtils.isFileExists(d.getApkFilePath())) {
                            AppUtils.installApk(context, d.getApkFilePath());
                        } else {
                            EventBus.getDefault().post(new DownloadRequestEvent(d.getDownloadUrl()));
                        }
                    } else {
                        // When the signature does not match, nothing is installed here; an
                        // InstallRequestEvent carrying the package and version is posted instead.
                        EventBus.getDefault().post(new InstallRequestEvent(d.getPackageName(), d.getVersionCode()));
                    }
                }
                // A "tpk" file goes to UnzipManager unless "auto_download_unzip" is 0, and it is
                // matched case-insensitively just as above.
                if (SystemShared.getValue(context, "auto_download_unzip", 1) == 1 && StringUtils.isEqualIgnoreCase("tpk", d.getFileType())) {
                    UnzipManager.getInstance().addTask(d);
                }
                EventBus.getDefault().post(new NotifyDataChangedEvent());
            } else {
                EventBus.getDefault().post(new DownloadTag(status, downloadUrl, d));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Moves every task at status 1 or 4 onto the waiting list and then pauses it, so
     * resumeAllWaiting can queue it again later.
     */
    protected void requeuePausedTasks() {
        List<DownloadInfo> paused = getPendingTasks();
        for (DownloadInfo p : paused) {
            addWaiting(new PendingDownload(p.getId(), p.getDownloadUrl()));
            cancelByUrl(p.getDownloadUrl());
        }

    }

    /**
     * Resumes each waiting URL as Wi-Fi-only, then clears both the rows and the list. If the
     * delete throws, the list is kept and the same URLs stay waiting.
     */
    protected void resumeAllWaiting() {
        synchronized (waitingTasks) {
            try {
                for (PendingDownload pending : waitingTasks) {
                    resumeWaitingByUrl(pending.getDownloadUrl(), true);
                }
                // Deletes every PendingDownload row, not only the ones visited in the loop.
                db.delete(PendingDownload.class);
                waitingTasks.clear();
            } catch (DbException ignored) {
            }
        }
    }

    /**
     * Collects matches first and deletes them afterwards, which avoids changing the list while
     * iterating over it. Matching is case-sensitive, unlike the duplicate check in addTaskIfNew.
     */
    public List<DownloadInfo> removeByUrl(String downloadUrl) {
        List<DownloadInfo> deleted = new ArrayList<DownloadInfo>();
        for (DownloadInfo record : downloads) {
            if (StringUtils.isEqual(record.getDownloadUrl(), downloadUrl)) {
                deleted.add(record);
            }
        }
        for (DownloadInfo record : deleted) {
            deleteTaskFiles(record);
        }
        downloads.removeAll(deleted);
        EventBus.getDefault().post(new NotifyDataChangedEvent());
        // Tag 12 carries the URL and a null record, so listeners can find the removed task only by
        // its URL.
        EventBus.getDefault().post(new DownloadTag(12, downloadUrl, null));
        return deleted;
    }


    public List<DownloadInfo> removeByAppId(String appId) {
        List<DownloadInfo> deleted = new ArrayList<DownloadInfo>();
        for (DownloadInfo record : downloads) {
            if (StringUtils.isEqual(record.getAppId(), appId)) {
                deleted.add(record);
            }
        }
        for (DownloadInfo record : deleted) {
            deleteTaskFiles(record);
        }
        downloads.removeAll(deleted);
        EventBus.getDefault().post(new NotifyDataChangedEvent());
        // Tag 20 carries the appId in the URL slot, with a null record.
        EventBus.getDefault().post(new DownloadTag(20, appId, null));
        return deleted;
    }


    /**
     * A task qualifies when the install model does not report status 1 and its own status is one
     * of the six completed codes. The countFinishedNotInstalled method below counts with the same
     * test.
     */
    public List<DownloadInfo> getFinishedNotInstalled() {
        List<DownloadInfo> ret = new ArrayList<DownloadInfo>();
        AppInstallManager model = TutuApplication.getInstance().getTutuModel();
        for (DownloadInfo record : downloads) {
            int appStatus = model.getAppStatus(record.getPackageName(), record.getOfficialSign(),
                    record.getAppSign(), record.getVersionCode());
            if (appStatus != 1 && (record.getStatus() == 5
                    || record.getStatus() == 16 || record.getStatus() == 14 || record.getStatus() == 15
                    || record.getStatus() == 17 || record.getStatus() == 13)) {
                // Inserting at index 0 reverses the list, so the newest task comes first.
                ret.add(0, record);
            }
        }
        return ret;
    }

    protected int countFinishedNotInstalled() {
        int count = 0;
        AppInstallManager tutuModel = TutuApplication.getInstance().getTutuModel();
        for (DownloadInfo record : downloads) {
            int appStatus = tutuModel.getAppStatus(record.getPackageName(), record.getOfficialSign(),
                    record.getAppSign(), record.getVersionCode());
            if (appStatus != 1 && (record.getStatus() == 5
                    || record.getStatus() == 16 || record.getStatus() == 14 || record.getStatus() == 15
                    || record.getStatus() == 17 || record.getStatus() == 13)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns every task whose app the install model reports as status 1, newest first, whatever
     * the download status. countInstalled counts with the same test.
     */
    public List<DownloadInfo> getInstalledTasks() {
        List<DownloadInfo> ret = new ArrayList<DownloadInfo>();
        AppInstallManager tutuModel = TutuApplication.getInstance().getTutuModel();
        for (DownloadInfo record : downloads) {
            int appStatus = tutuModel.getAppStatus(record.getPackageName(), record.getOfficialSign(),
                    record.getAppSign(), record.getVersionCode());
            if (appStatus == 1) {
                ret.add(0, record);
            }
        }
        return ret;
    }

    protected int countInstalled() {
        int count = 0;
        AppInstallManager tutuModel = TutuApplication.getInstance().getTutuModel();
        for (DownloadInfo record : downloads) {
            int appStatus = tutuModel.getAppStatus(record.getPackageName(), record.getOfficialSign(),
                    record.getAppSign(), record.getVersionCode());
            if (appStatus == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts tasks that are neither installed nor in the completed set. It does not exclude
     * statuses 0 and 18, so it can be larger than getDownloadingTasks().size().
     */
    protected int countActive() {
        int count = 0;
        AppInstallManager tutuModel = TutuApplication.getInstance().getTutuModel();
        for (DownloadInfo record : downloads) {
            int appStatus = tutuModel.getAppStatus(record.getPackageName(), record.getOfficialSign(),
                    record.getAppSign(), record.getVersionCode());
            if (appStatus != 1 && record.getStatus() != 5
                    && record.getStatus() != 16 && record.getStatus() != 13 && record.getStatus() != 15
                    && record.getStatus() != 17 && record.getStatus() != 14) {
                count++;
            }
        }
        return count;
    }


    /**
     * Uses the same filter as countActive and additionally leaves out statuses 0 and 18. The lock
     * is this instance, not the downloads list that addTaskIfNew locks.
     */
    protected synchronized List<DownloadInfo> getDownloadingTasks() {
        List<DownloadInfo> ret = new ArrayList<DownloadInfo>();
        AppInstallManager model = TutuApplication.getInstance().getTutuModel();
        Log.e(tag, "getDownloadingMissionList: " + downloads.toString());
        for (DownloadInfo record : downloads) {
            int appStatus = model.getAppStatus(record.getPackageName(), record.getOfficialSign(),
                    record.getAppSign(), record.getVersionCode());
            if (appStatus != 1 && record.getStatus() != 5
                    && record.getStatus() != 16 && record.getStatus() != 13 && record.getStatus() != 14 && record.getStatus() != 15
                    && record.getStatus() != 17 && record.getStatus() != 0
                    && record.getStatus() != 18) {
                ret.add(0, record);
            }
        }
        return ret;
    }

    /**
     * Selects tasks at status 1 or 4, newest first, for requeuePausedTasks to hold.
     */
    protected synchronized List<DownloadInfo> getPendingTasks() {
        List<DownloadInfo> ret = new ArrayList<DownloadInfo>();
        for (DownloadInfo record : downloads) {
            if (record.getStatus() == 4
                    || record.getStatus() == 1) {
                ret.add(0, record);
            }
        }
        return ret;
    }

    /**
     * Only the first call has any effect. It loads every saved DownloadInfo into the list and caps
     * okdownload at 3 downloads running at once.
     */
    public void init(Context context) {
        if (this.context != null) return;
        this.context = context;
        try {
            db = x.getDb(daoConfig);
            downloads = db.findAll(DownloadInfo.class);
            // The waiting list starts empty in memory, so the old PendingDownload rows are deleted
            // to keep the database matching it.
            db.delete(PendingDownload.class);

        } catch (DbException ignored) {
        }
        // findAll can return null for an empty table, so an empty list is put in its place.
        if (downloads == null) {
            downloads = new ArrayList<DownloadInfo>();
        }
        if (waitingTasks == null) {
            waitingTasks = new ArrayList<PendingDownload>();
        }
        com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.init(context);
        com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher.setMaxParallelRunningCount(3);
    }


    /**
     * Matches tasks by appId against the entity id, with both sides converted by String.valueOf.
     * Each match gets the new download URL and is queued again under that URL; the record is saved
     * twice, first in saveTask and again directly.
     */
    public void updateFromWs(DownloadWSBean wsBean, boolean wifi) {
        Log.e(tag, "inputPath: ");
        try {
            for (DownloadInfo info : downloads) {
                if (StringUtils.isEqual(String.valueOf(info.getAppId()), String.valueOf(wsBean.getEntity_id()))) {
                    info.setDownloadOnlyWifi(wifi);
                    info.setSpeed(0);
                    info.setDownloadUrl(wsBean.getApp_download_url());
                    saveTask(info);
                    db.saveOrUpdate(info);
                    EventBus.getDefault().post(new NotifyDataChangedEvent());
                    EventBus.getDefault().post(new DownloadTag(
                            -1, info.getDownloadUrl(), info));
                }
            }
        } catch (DbException ignored) {
        }
    }

    /**
     * Skips a URL that is already waiting. The row is saved before the list is updated, so a
     * failed save leaves the list unchanged.
     */
    public void addWaiting(PendingDownload pending) {
        try {
            if (!isWaitingUrl(pending.getDownloadUrl())) {
                db.saveBindingId(pending);
                waitingTasks.add(pending);
            }
        } catch (DbException ignored) {
        }
    }

    /**
     * Returns true when any task with this URL has one of the six completed codes. The match is
     * case-sensitive and does not pass the URL through String.valueOf.
     */
    public boolean isCompletedByUrl(String download_url) {
        for (DownloadInfo info : downloads) {
            if (StringUtils.isEqual(download_url, info.getDownloadUrl())) {
                if (info.getStatus() == 5
                        || info.getStatus() == 16 || info.getStatus() == 14
                        || info.getStatus() == 15 || info.getStatus() == 17 || info.getStatus() == 13) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCompletedByAppId(String appId) {
        for (DownloadInfo info : downloads) {
            if (StringUtils.isEqual(appId, info.getAppId())) {
                if (info.getStatus() == 5
                        || info.getStatus() == 16 || info.getStatus() == 14
                        || info.getStatus() == 15 || info.getStatus() == 17 || info.getStatus() == 13) {
                    return true;
                }
            }
        }
        return false;
    }


    protected boolean isWaitingUrl(String download_url) {
        for (PendingDownload pending : waitingTasks) {
            if (StringUtils.isEqual(pending.getDownloadUrl(), download_url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first task whose URL matches, or null when there is none. A stored null URL
     * compares as the string "null".
     */
    public DownloadInfo findByUrl(String downloadUrl) {
        for (DownloadInfo info : downloads) {
            if (StringUtils.isEqual(downloadUrl, String.valueOf(info.getDownloadUrl()))) {
                return info;
            }
        }
        return null;
    }

    public DownloadInfo findByAppId(String appId) {
        for (DownloadInfo info : downloads) {
            if (StringUtils.isEqual(appId, String.valueOf(info.getAppId()))) {
                return info;
            }
        }
        return null;
    }

    /**
     * Deletes each matching row as it finds it, then removes the collected entries from the list
     * after the loop, so the list is never changed while it is being read.
     */
    public void removeWaitingByUrl(String route_url) {
        List<PendingDownload> deleted = new ArrayList<PendingDownload>();
        for (PendingDownload pending : waitingTasks) {
            if (StringUtils.isEqual(pending.getDownloadUrl(), route_url)) {
                deleted.add(pending);
                try {
                    db.delete(pending);
                } catch (DbException ignored) {
                }
            }
        }
        waitingTasks.removeAll(deleted);
    }

    /**
     * The URL must belong to a known task, because the result of findByUrl is used without a null
     * check. The files are deleted and the counters set to 0 before the queue restarts the task.
     * This method does not write to the database itself.
     */
    protected void restartTask(String url, boolean downloadOnlyWifi) {
        DownloadInfo info = findByUrl(url);
        FileUtils.deleteFile(info.getFileSavePath());
        FileUtils.deleteFile(info.getApkFilePath());
        info.setDownloadOnlyWifi(downloadOnlyWifi);
        info.setStatus(1);
        info.setSpeed(0);
        info.setFileLength(0);
        info.setProgress(0);
        com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.restartTask(info.getDownloadUrl(), info.getFileName());
        EventBus.getDefault().post(new NotifyDataChangedEvent());
    }
}
