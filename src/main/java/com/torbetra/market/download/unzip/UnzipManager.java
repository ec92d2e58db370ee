/*
 * Extracts downloaded archives one at a time and turns each into an installed app plus its data
 * folder. addTask queues a download record and starts it when no extraction is running. startUnzip
 * checks the file, launches zip4j extraction in the background and hands a poller to a
 * single-thread executor; each second the poller saves progress and status to the xUtils database
 * and posts a DownloadTag on EventBus. When extraction completes, the poller copies the APK, moves
 * the data folder named in the archive's config file under the SD card root, and either installs
 * the APK or posts an install request. The unzipping flag and pendingTasks tie these steps
 * together, and init supplies the context and database; while the database is null, database
 * writes are skipped.
 */
package com.torbetra.market.download.unzip;

import android.content.Context;

import app.common.bus.event.InstallRequestEvent;

import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.api.TutuBaseApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class UnzipManager {

    /**
     * The head of this list is the task being extracted. Entries leave it on failure, on
     * completion, or through cancelTasksByUrl.
     */
    private final List<com.torbetra.market.download.DownloadInfo> pendingTasks = new ArrayList<>();
    private Context context;
    /**
     * The task most recently passed to startUnzip. It is never cleared, so abortUnzip compares
     * against it even after that task has finished.
     */
    private com.torbetra.market.download.DownloadInfo currentTask;
    private net.lingala.zip4j.ZipFile zipFile;
    private net.lingala.zip4j.progress.ProgressMonitor zipProgress;
    /**
     * Opened by init through x.getDb. db is static, so every method uses the same handle.
     */
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("TutuMarket.db").setDbVersion(5);
    private static DbManager db;
    /**
     * Shared by addTask, startUnzip and the poller thread. addTask only queues while this is true,
     * and the poller loop runs while it stays true, so abortUnzip ends polling by clearing it.
     */
    private boolean unzipping = false;
    private static volatile UnzipManager instance;
    /**
     * Counts polls that saw 100 percent while the output folder listing had fewer than three
     * entries or was null. It is reset for each new monitor and once the move starts.
     */
    private int retryCount = 0;
    /**
     * A single thread, so the pollers for successive archives run strictly one after another.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private UnzipManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static UnzipManager getInstance() {
        if (instance == null) {
            synchronized (UnzipManager.class) {
                if (instance == null) {
                    instance = new UnzipManager();
                }
            }
        }
        return instance;
    }

    /**
     * If opening the database throws DbException, db stays null and every later database write is
     * skipped rather than failing.
     */
    public void init(Context context) {
        this.context = context;
        try {
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Duplicates are detected with List.contains, so DownloadInfo's equals decides what counts as
     * already queued. When no extraction is running, startNextTask starts the head of the list,
     * which is this task only if the list was empty.
     */
    public synchronized void addTask(com.torbetra.market.download.DownloadInfo task) {
        if (!pendingTasks.contains(task)) {
            pendingTasks.add(task);
            if (unzipping) {
                task.setStatus(13);//等待解压
                if (db != null) {
                    try {
                        db.saveOrUpdate(task);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                postStatus(task, 13, -1);
            } else {
                startNextTask();
            }
        }
    }

    /**
     * Starts the head of the list, not a specific task. A DbException only clears the flag and
     * leaves the head in place, so the next addTask tries it again.
     */
    private void startNextTask() {
        if (pendingTasks.size() > 0) {
            try {
                startUnzip(pendingTasks.get(0));
            } catch (DbException e) {
                unzipping = false;
            }
        }

    }

    /**
     * Status 14 is saved and posted before any check, so every failure below overwrites it with
     * 16. The checks run in order: source exists, free space, then the zipFile.isValidZipFile() and "tpk"
     * extension test.
     */
    private void startUnzip(com.torbetra.market.download.DownloadInfo task) throws DbException {
        unzipping = true;
        currentTask = task;
        task.setStatus(14);
        if (db != null) {
            db.saveOrUpdate(task);
        }
        postStatus(task, 14, -1);
        String filePath = task.getFileSavePath();
        // The extraction folder sits beside the archive and is named by FileUtils.getFileName of
        // its path. moveApkAndData, abortUnzip and the poller rebuild the same path.
        String dir = FileUtils.getParentPath(task.getFileSavePath()) + File.separator
                + FileUtils.getFileName(task.getFileSavePath());

        if (!FileUtils.exists(filePath)) {//文件不存在
            unzipping = false;
            task.setStatus(16);//解压失败
            if (db != null) {
                db.saveOrUpdate(task);
            }
            postStatus(task, 16, R.string.unzip_source_not_exist);

            // When the database is open, status 16 was just saved, so cancelTasksByUrl finds 16
            // and drops the queued entries for this URL without overwriting them with 5.
            abortUnzip(task.getDownloadUrl());
            pendingTasks.remove(task);
            startNextTask();
            return;
        }

        // Example: a 400 MB archive needs at least 600 MB free, because the length is multiplied
        // by 1.5 and truncated to long before the comparison.
        if (AppUtils.getAvailableStorage(context) < (long) (FileUtils.getFileLength(task.getFileSavePath()) * 1.5)) {//空间不足
            unzipping = false;
            task.setStatus(16);
            if (db != null) {
                db.saveOrUpdate(task);
            }
            postStatus(task, 16, R.string.unzip_space);
            abortUnzip(task.getDownloadUrl());
            pendingTasks.remove(task);
            startNextTask();

            return;
        }

        FileUtils.ensureDirectory(dir);

        try {
            zipFile = new net.lingala.zip4j.ZipFile(task.getFileSavePath());

            // Both conditions must hold. A file that passes zipFile.isValidZipFile() is still rejected unless
            // its extension is exactly "tpk".
            if (!zipFile.isValidZipFile() || !StringUtils.isEqual(FileUtils.getExtension(filePath), "tpk")) {
                unzipping = false;
                task.setStatus(16);
                if (db != null) {
                    db.saveOrUpdate(task);
                }
                postStatus(task, 16, R.string.unzip_not_tpk_file);
                abortUnzip(task.getDownloadUrl());
                pendingTasks.remove(task);
                startNextTask();
                return;
            }
            // With run-in-thread enabled, extractAll returns at once and zip4j extracts on its own
            // thread, reporting through the progress monitor.
            zipFile.setRunInThread(true);
            zipProgress = zipFile.getProgressMonitor();
            // The monitor is queued before zipFile.extractAll(dir) is called, so polling already covers the
            // whole extraction.
            monitorProgress(zipProgress, task);
            zipFile.extractAll(dir);//后台解压，进度由检测线程轮询

        } catch (net.lingala.zip4j.exception.ZipException e) {
            unzipping = false;
            task.setStatus(16);
            if (db != null) {
                db.saveOrUpdate(task);
            }
            postStatus(task, 16, R.string.unzip_failed_exception);

            abortUnzip(task.getDownloadUrl());
        }

    }

    /**
     * Resets retryCount, then polls once a second on the executor thread. Every unzipDelay + 1
     * polls, about 61 seconds, the current percent is compared with the value saved at the
     * previous check, which starts at 0. No growth fails the task with status 16.
     */
    private void monitorProgress(net.lingala.zip4j.progress.ProgressMonitor progress, com.torbetra.market.download.DownloadInfo task) {
        retryCount = 0;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int interval = 0;
                int delay = 1000;//检测进度时间间隔
                int unzipDelay = 60;//进度无变化的超时检测周期
                int lastProgress = 0;
                try {
                    while (unzipping) {
                        interval++;
                        int percent = progress.getPercentDone();
                        // Shown progress is capped at 99, so 100 percent never appears while files
                        // are still being moved. Status 17 below marks completion.
                        task.setUnzipProgress(percent >= 100 ? 99 : percent);
                        task.setStatus(15);//解压中
                        if (db != null) {
                            db.saveOrUpdate(task);
                        }
                        postStatus(task, 15, -1);
                        // Extraction counts as finished only when zip4j reports 100 percent and
                        // its monitor is back in the READY state.
                        if (percent >= 100 && progress.getState() == net.lingala.zip4j.progress.ProgressMonitor.State.READY) {
                            String dir = FileUtils.getParentPath(task.getFileSavePath()) + File.separator
                                    + FileUtils.getFileName(task.getFileSavePath());

                            File[] files = FileUtils.listFiles(dir);

                            // The move runs once the folder holds at least three entries, or after
                            // five earlier retries whatever the count. A null listing never
                            // proceeds. Example: with two entries, polls one to five raise
                            // retryCount to 5, and the sixth poll moves anyway.
                            boolean loopTimeOut = files != null && (files.length >= 3 || retryCount >= 5);
                            if (!loopTimeOut) {
                                retryCount++;
                            } else {
                                retryCount = 0;
                                boolean moveSuccess = moveApkAndData(task);
                                if (moveSuccess) {
                                    FileUtils.deleteFile(dir);
                                    FileUtils.deleteFile(task.getFileSavePath());
                                    task.setStatus(17);//解压完成
                                    if (db != null) {
                                        db.saveOrUpdate(task);
                                    }
                                    postStatus(task, 17, -1);

                                    // The install step runs by default, because the preference
                                    // defaults to 1 when it has never been set.
                                    int open_status = SystemShared.getValue(context, "download_open_install", 1);
                                    if (open_status == 1) {
                                        // When the signature check passes, an existing APK is
                                        // installed directly. Otherwise an InstallRequestEvent
                                        // carrying the package name and version code is posted on
                                        // EventBus.
                                        if (AppUtils.isSignatureMatch(context, task.getPackageName(), task.getAppSign())) {//签名一致
                                            if (FileUtils.exists(task.getApkFilePath())) {
                                                AppUtils.installApk(context, task.getApkFilePath());
                                            }
                                        } else {
                                            EventBus.getDefault().post(new InstallRequestEvent(task.getPackageName(), task.getVersionCode()));
                                        }
                                    }
                                    break;
                                } else {
                                    task.setStatus(16);
                                    if (db != null) {
                                        db.saveOrUpdate(task);
                                    }
                                    progress.setCancelAllTasks(true);
                                    postStatus(task, 16, R.string.unzip_failed_exception);
                                    break;
                                }
                            }
                        }

                        // Example: if the percent is 40 at one check and still 40 about 61 polls
                        // later, the task fails and every queued entry for its URL is cancelled.
                        if (interval > unzipDelay) {
                            if (lastProgress >= percent) {
                                task.setStatus(16);
                                if (db != null) {
                                    db.saveOrUpdate(task);
                                }
                                progress.setCancelAllTasks(true);
                                postStatus(task, 16, R.string.unzip_failed_exception);
                                cancelTasksByUrl(task.getDownloadUrl());
                                break;
                            }
                            lastProgress = percent;
                            interval = 0;
                        }
                        Thread.sleep(delay);
                    }
                    // Reached after every break and after abortUnzip clears the flag. A status
                    // still at 15 means the loop stopped without a result, so all queued entries
                    // for the URL are cancelled; otherwise only this task leaves the list. Either
                    // way, the next head is started.
                    synchronized (UnzipManager.this) {
                        unzipping = false;

                        if (task.getStatus() == 15) {//解压被中止则取消队列
                            cancelTasksByUrl(task.getDownloadUrl());
                        } else {
                            pendingTasks.remove(task);
                        }
                        startNextTask();
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                    progress.setCancelAllTasks(true);
                    synchronized (UnzipManager.this) {
                        unzipping = false;
                        pendingTasks.remove(task);
                        startNextTask();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true only when the data folder was moved; the APK copy does not affect the result. A
     * listing with fewer than three entries, or a null listing, shows a toast and returns false.
     */
    private boolean moveApkAndData(com.torbetra.market.download.DownloadInfo task) {
        String dir = FileUtils.getParentPath(task.getFileSavePath()) + File.separator
                + FileUtils.getFileName(task.getFileSavePath());
        File[] files = FileUtils.listFiles(dir);

        boolean parseApk = files != null && files.length >= 3;

        if (parseApk) {//第一步 拷贝apk
            // Without a stored APK path, the copy goes beside the archive, named after the archive
            // plus .apk. Only the first entry that FileUtils.isApkFile accepts is copied.
            String targetApkPath = StringUtils.isEmpty(task.getApkFilePath())
                    ? FileUtils.getParentPath(task.getFileSavePath()) + File.separator + FileUtils.getFileName(task.getFileSavePath()) + ".apk"
                    : task.getApkFilePath();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (FileUtils.isApkFile(file.getPath())) {
                    FileUtils.copyFile(file.getPath(), targetApkPath);
                    break;
                }
            }

            //第二步 移动data目录
            String dataPath = readDataPath(dir);
            // A missing or empty data_path fails the move even when the APK was already copied.
            if (StringUtils.isEmpty(dataPath)) {
                return false;
            } else {
                // A trailing separator is added first, then backslashes become File.separator.
                // Example: data\game becomes data\game/ and then data/game/.
                dataPath = dataPath + (dataPath.endsWith(File.separator) ? "" : File.separator);
                dataPath = dataPath.replaceAll("\\\\", File.separator);
                String dstPath;
                // A quoted /sdcard/ prefix and a plain /sdcard/ prefix are both rebased onto
                // getSdcardPath, and any other path is appended to it. Example: /sdcard/games/x/
                // becomes getSdcardPath() followed by games/x/.
                if (dataPath.startsWith("\"/sdcard/")) {
                    dstPath = dataPath.replace("\"/sdcard/", FileUtils.getSdcardPath());
                } else if (dataPath.startsWith("/sdcard/") || dataPath.startsWith("\"/sdcard/")) {
                    dstPath = dataPath.replace("/sdcard/", FileUtils.getSdcardPath());
                } else {
                    dstPath = FileUtils.getSdcardPath() + dataPath;
                }
                // isInsideDir canonicalizes both paths, so .. segments are resolved before the
                // check and a path that climbs out of the SD card root is refused.
                if (!isInsideDir(FileUtils.getSdcardPath(), dstPath)) {
                    return false;
                }
                // Moves the data subfolder of the extraction folder to the checked destination;
                // the result of this move becomes the method's result.
                return FileUtils.moveDir(FileUtils.getParentPath(task.getFileSavePath()) + File.separator
                                + FileUtils.getFileName(task.getFileSavePath()) + File.separator + "data" + File.separator,
                        dstPath);
            }
        } else {
            ToastUtil.getInstance().showToast(context, R.string.unzip_not_tpk_file);
        }

        return false;
    }

    /**
     * Equal paths count as inside. Appending the separator to base keeps a sibling such as
     * /sdcard2 from passing as inside /sdcard. An IOException during canonicalization returns
     * false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the config file in the extraction folder and deletes it right after reading, so a
     * second call finds nothing. The text is decoded with RequestSigner, and the method returns
     * the data_path field. It returns null when the file is absent, decoding gives null, or the
     * JSON is malformed; a missing key gives the empty string from optString.
     */
    public static String readDataPath(String dir) {
        try {
            String configPath = dir + File.separator + "config";
            if (FileUtils.exists(configPath)) {
                String text = FileUtils.readFileToString(configPath, "utf-8");
                FileUtils.deleteFile(configPath);
                String decodeString = RequestSigner.loadCachedLicense(text,
                        TutuBaseApi.SECRET_KEY, false);

                if (decodeString != null) {
                    JSONObject jsonObject = new JSONObject(decodeString);
                    return jsonObject.optString("data_path");
                }
            }
        } catch (JSONException e) {

        }
        return null;
    }


    /**
     * Extraction is touched only when the URL matches the task last started. In that case zip4j is
     * cancelled, the flag ending the poller loop is cleared, and the extraction folder is deleted.
     * Queued entries for the URL are cancelled in every case.
     */
    public synchronized void abortUnzip(String downloadUrl) {
        if (zipFile != null && zipProgress != null && currentTask != null) {
            if (currentTask.getDownloadUrl().equals(downloadUrl)) {
                zipProgress.setCancelAllTasks(true);
                unzipping = false;
                FileUtils.deleteFile(FileUtils.getParentPath(currentTask.getFileSavePath())
                        + File.separator + FileUtils.getFileName(currentTask.getFileSavePath()));

            }
        }

        cancelTasksByUrl(downloadUrl);

    }

    /**
     * Holds both this manager's lock and the list's lock. If the database's first record for the
     * URL has status 16, matching entries keep it; otherwise they become 5 and are posted. Matches
     * are removed after the loop to avoid ConcurrentModificationException.
     */
    private synchronized void cancelTasksByUrl(String downloadUrl) {
        synchronized (pendingTasks) {
            if (StringUtils.isEmpty(downloadUrl)) return;
            List<com.torbetra.market.download.DownloadInfo> dels = new ArrayList<>();
            for (com.torbetra.market.download.DownloadInfo task : pendingTasks) {
                if (StringUtils.isEqual(task.getDownloadUrl(), downloadUrl)) {
                    dels.add(task);
                    if (getStatusByUrl(downloadUrl) != 16) {
                        task.setStatus(5);//取消
                        try {
                            if (db != null) {
                                db.saveOrUpdate(task);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        postStatus(task, 5, -1);
                    }
                }
            }
            pendingTasks.removeAll(dels);
        }
    }

    /**
     * Returns the status of the first matching record, or -1 when there is no database, no record,
     * or a query error.
     */
    private int getStatusByUrl(String downloadUrl) {
        if (db != null) {
            try {
                List<com.torbetra.market.download.DownloadInfo> list = db.selector(com.torbetra.market.download.DownloadInfo.class).where("downloadUrl", "=", downloadUrl).findAll();
                if (list.size() > 0) {
                    return list.get(0).getStatus();
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Each call posts a DownloadTag carrying the task itself. A message id of -1 means no toast.
     * Any exception from the toast is caught and printed, so it does not abort the caller,
     * including the poller loop.
     */
    private synchronized void postStatus(com.torbetra.market.download.DownloadInfo task, int status, int msgResId) {
        com.torbetra.market.download.DownloadTag tag = new com.torbetra.market.download.DownloadTag(status, task.getDownloadUrl(), task, true);
        EventBus.getDefault().post(tag);
        if (msgResId != -1) {
            try {
                ToastUtil.getInstance().showToast(context.getApplicationContext(), msgResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
