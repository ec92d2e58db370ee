/*
 * Coordinates APK downloads keyed by package name. startDownload stores the task's parameters in
 * taskInfos and the caller's listener in userListeners, and puts a wrapping listener in listeners,
 * which DownloadRunnable looks up each time DownloadEngine reports an event. The wrapper passes
 * every event on to the caller's listener. When show_notify is set, it also posts messages to the
 * NotifyManager handler so notification changes run on the main looper, and on success it can
 * launch the installer. startDownloadByName restarts a task from the stored TaskInfo and listener,
 * so startDownload or registerTaskInfo must have run for that package first. All three maps are
 * static, wrapped with Collections.synchronizedMap, and shared with the notification code.
 */
package app.download;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.download.notify.NotificationHelper;
import app.download.notify.NotifyManager;

import com.ralnorio.common.device.Logger;
import com.ralnorio.common.device.executor.TaskExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    public static final String TAG = "e";
    /**
     * 以packageName为键的下载回调集合
     */
    public static Map<String, DownloadListener> listeners = Collections.synchronizedMap(new HashMap<String, DownloadListener>());
    /**
     * Task parameters by package name, written here and by NotifyManager.addNotify through
     * registerTaskInfo, and read by the notification handler and the broadcast receiver.
     */
    public static Map<String, TaskInfo> taskInfos = Collections.synchronizedMap(new HashMap<String, TaskInfo>());
    /**
     * The caller's own listeners, kept so startDownloadByName can resume a task with the same
     * callbacks. A null listener is stored as is, and the wrapper checks for null before
     * forwarding.
     */
    private static Map<String, DownloadListener> userListeners = Collections.synchronizedMap(new HashMap<String, DownloadListener>());

    /**
     * 下载参数实体
     */
    public static final class TaskInfo {

        /**
         * Serves both as the system notification id and as the key into NotificationHelper's
         * builder map. Set it before startDownload, because the wrapper sends it with every
         * notification message.
         */
        public int notifyId;
        public int adId;
        /**
         * Read by the pause and resume text and by the click and clear receivers, which treat any
         * value below 100 as unfinished. The wrapper in startDownload does not update it.
         */
        public int progress;
        public String primaryKey;
        public String method;
        public String filePath;
        public String packageName;

        /**
         * Set to the reported save path on success and on cancel. The receivers offer installation
         * only when it is non-empty and progress is at least 100.
         */
        public String apkPath;
        public String url;
        public String camId;
        public String apkName;
        public String title;
        public String iconUrl;
        /**
         * Passed unchanged to DownloadEngine.download by DownloadRunnable.
         */
        public long timeout;

        public boolean show_notify;
        public boolean show_install;
        /**
         * Toggled by the NotifyManager pause message. While it is true, the wrapper posts no
         * progress updates and skips the success notification and install prompt.
         */
        public boolean paused = false;


    }

    public static TaskInfo createTaskInfo() {
        return new TaskInfo();
    }

    /**
     * 注册任务信息，taskInfo中存着下载任务的下载地址和目标位置，以packageName为键
     *
     * @param packageName 下载的apk文件名
     */
    public static void registerTaskInfo(String packageName, TaskInfo taskInfo) {
        // Replaces any earlier TaskInfo for the same package.
        taskInfos.put(packageName, taskInfo);
    }

    /**
     * 获取是否有该任务存在
     *
     * @param packageName 下载任务apk文件名
     */
    public static boolean isTaskRunning(String packageName) {
        // Asks DownloadEngine, not taskInfos, so a package can have a stored TaskInfo without
        // counting as running.
        return null != DownloadEngine.findTask(packageName);
    }


    public static TaskInfo getTaskInfo(String packageName) {
        if (null != taskInfos) {
            if (taskInfos.containsKey(packageName)) {
                return taskInfos.get(packageName);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    public static int getNotifyId(String packageName) {
        return DownloadEngine.getNotifyId(packageName);
    }

    private static int getNextNotifyId() {
        return DownloadEngine.nextNotifyId();
    }

    /**
     * 开始下载apk
     *
     * @param context  上下文
     * @param taskInfo 参数实体
     * @param listener 监听器
     */
    public static void startDownload(final Context context, final TaskInfo taskInfo, final boolean installAfterDownload, final DownloadListener listener) {
        // A null taskInfo returns silently, and the listener is never called.
        if (null == taskInfo) {
            return;
        } else {
            // A package the engine already holds is not started twice. In that case the new
            // listener is dropped and nothing is registered.
            if (isTaskRunning(taskInfo.packageName)) {
                Logger.debug(TAG, "startDownLoadAPK:-->isTaskExit");
                return;
            } else {
                Logger.debug(TAG, "startDownLoadAPK:");
            }

            // Registration comes before scheduling so DownloadRunnable finds the wrapper under
            // this package name as soon as the engine reports its first event.
            taskInfos.put(taskInfo.packageName, taskInfo);
            userListeners.put(taskInfo.packageName, listener);
            // The wrapper reads show_notify and paused from the shared TaskInfo at each event, so
            // changes made by NotifyManager take effect during a running download.
            listeners.put(taskInfo.packageName, new DownloadListener() {

                // 开始下载
                @Override
                public void onDownloadStart(String url, long contentLength) {
                    if (null != taskInfo) {
                        try {
                            if (taskInfo.show_notify) {
                                // Reuses a builder already stored for this notifyId, such as one
                                // that survived a pause, so a resume keeps the same notification
                                // instead of creating another.
                                Notification.Builder builder = NotificationHelper.getBuilder(taskInfo.notifyId);
                                if (null == builder) {
                                    // createNotifyView also stores the new builder under notifyId
                                    // and may start an icon download.
                                    builder = NotificationHelper.createNotifyView(context, taskInfo.title, taskInfo.notifyId, taskInfo.packageName, taskInfo.iconUrl, NotifyManager.getInstance(context).handler);
                                }
                                // Called for its side effect: the first call creates the singleton
                                // and registers its receivers before addNotify runs.
                                NotifyManager.getInstance(context);
                                NotifyManager.addNotify(taskInfo, builder);
                            } else {

                                NotifyManager.getInstance(context);
                                // With a null builder, addNotify only registers the TaskInfo
                                // again.
                                NotifyManager.addNotify(taskInfo, null);
                            }
                        } catch (Throwable e) {

                        }

                    }
                    // The caller is still told about the start if notification setup threw,
                    // because the catch above swallows the error.
                    if (listener != null) listener.onDownloadStart(url, contentLength);
                }

                // 下载进度百分比
                @Override
                public void onDownloadProgress(String url, int progress, long fileSize, long startTime) {
                    if (null != taskInfo && taskInfo.show_notify && !taskInfo.paused) {

                        // The update goes to the handler rather than the builder, so the builder
                        // is only touched on the main looper. arg1 carries the percent and arg2
                        // the notify id.
                        Message message = NotifyManager.getInstance(context).handler.obtainMessage();
                        message.what = NotifyManager.MSG_UPDATE_PROGRESS;
                        message.arg1 = progress;
                        message.arg2 = taskInfo.notifyId;
                        Bundle bundle = new Bundle();
                        // The progress case in the handler reads only arg1 and arg2, not this
                        // bundle.
                        bundle.putString(NotificationHelper.EXTRA_APK_NAME, taskInfo.packageName);
                        message.setData(bundle);
                        NotifyManager.getInstance(context).handler.sendMessage(message);

                    }
                    if (listener != null)
                        listener.onDownloadProgress(url, progress, fileSize, startTime);
                }

                // 下载成功
                @Override
                public void onDownloadSuccess(String url, String savePath, long fileSize, long startTime) {
                    Logger.debug(TAG, "onDownLoadSuccess:" + savePath);
                    // The caller hears about success before any notification or install step runs.
                    if (listener != null) listener.onDownloadSuccess(url, savePath, fileSize, startTime);
                    if (null != taskInfo) {
                        // Recorded before the paused check so the receivers can find the file
                        // later, even when the steps below are skipped.
                        taskInfo.apkPath = savePath;
                        if (null != taskInfo && !taskInfo.paused) {

                            if (taskInfo.show_notify) {

                                // A final 100 percent update is followed by a remove message. The
                                // handler processes them in order, so the notification is briefly
                                // drawn as complete and then cancelled together with its stored
                                // builder.
                                Message message = NotifyManager.getInstance(context).handler.obtainMessage();
                                message.what = NotifyManager.MSG_UPDATE_PROGRESS;
                                message.arg1 = 100;
                                message.arg2 = taskInfo.notifyId;
                                Bundle bundle = new Bundle();
                                bundle.putString(NotificationHelper.EXTRA_APK_NAME, taskInfo.packageName);
                                message.setData(bundle);
                                NotifyManager.getInstance(context).handler.sendMessage(message);
                                Message message2 = NotifyManager.getInstance(context).handler.obtainMessage();
                                message2.what = NotifyManager.MSG_REMOVE_NOTIFY;
                                message2.arg2 = taskInfo.notifyId;
                                NotifyManager.getInstance(context).handler.sendMessage(message2);
                            }
                            if (taskInfo.show_install) {
                                Logger.debug(TAG, "下载完成，需要弹出安装");
                                // Decided by show_install alone, not by the installAfterDownload
                                // argument of startDownload.
                                ApkInstaller.install(context, savePath);
                            } else {
                                Logger.debug(TAG, "下载完成，不需要弹出安装");
                            }
                        }

                    }

                }

                // 下载失败中止
                @Override
                public void onDownloadFailed(String url, String savePath, String errorMessage, long cnt, int fileSize, long startTime) {
                    if (null != taskInfo) {
                        if (taskInfo.show_notify) {
                            // The failure message cancels the notification and drops its builder,
                            // so a later restart builds a fresh one in onDownloadStart.
                            Message message = NotifyManager.getInstance(context).handler.obtainMessage();
                            message.what = NotifyManager.MSG_DOWNLOAD_FAILED;
                            message.arg2 = taskInfo.notifyId;
                            NotifyManager.getInstance(context).handler.sendMessage(message);
                        }
                    }
                    if (listener != null)
                        listener.onDownloadFailed(url, savePath, errorMessage, cnt, fileSize, startTime);
                }

                // 用户取消下载
                @Override
                public void onDownloadCancel(String url, String savePath, long cnt, int fileSize, long startTime) {
                    if (null != taskInfo) {
                        if (taskInfo.show_notify) {
                            Message message = NotifyManager.getInstance(context).handler.obtainMessage();
                            message.what = NotifyManager.MSG_CANCEL_DOWNLOAD;
                            message.arg2 = taskInfo.notifyId;
                            NotifyManager.getInstance(context).handler.sendMessage(message);
                        }
                        // Records the path reported with the cancel. The receivers still require
                        // progress of at least 100 before they offer to install.
                        taskInfo.apkPath = savePath;

                    }
                    if (listener != null)
                        listener.onDownloadCancel(url, savePath, cnt, fileSize, startTime);
                }

            });
            // Reads back the entry just stored, so the checks below apply to what the map now
            // holds.
            TaskInfo taskInfo1 = getTaskInfo(taskInfo.packageName);
            Logger.info(TAG, "startDownload url: " + taskInfo1.url);
            Logger.info(TAG, "startDownload camid: " + taskInfo1.camId);
            Logger.info(TAG, "startDownload apkname: " + taskInfo1.apkName);
            // url, apkName and camId must all be non-empty. Otherwise the listeners stay
            // registered, but nothing is scheduled and no callback fires. Because the engine then
            // holds no task, a later call can register again.
            if (taskInfo1 != null && !TextUtils.isEmpty(taskInfo1.url) && !TextUtils.isEmpty(taskInfo1.apkName) && !TextUtils.isEmpty(taskInfo1.camId)) {
                // installAfterDownload becomes DownloadRunnable's force flag, which only the
                // engine interprets.
                TaskExecutor.getInstance().execute(new DownloadRunnable(context, taskInfo1, installAfterDownload));
            }
        }

    }


    /**
     * Schedules a stored task without registering a wrapper, so events reach only a listener
     * registered earlier for the package.
     */
    private static void startDownloadTask(Context context, String packageName, boolean installAfterDownload) {
        TaskInfo taskInfo = getTaskInfo(packageName);
        Logger.info(TAG, "startDownload url: " + taskInfo.url);
        Logger.info(TAG, "startDownload camid: " + taskInfo.camId);
        Logger.info(TAG, "startDownload apkname: " + taskInfo.apkName);
        if (null == taskInfo) {
            return;
        }
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.url) && !TextUtils.isEmpty(taskInfo.apkName) && !TextUtils.isEmpty(taskInfo.camId)) {
            TaskExecutor.getInstance().execute(new DownloadRunnable(context, taskInfo, installAfterDownload));
        }
    }

    public static void startDownloadByName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        } else {
            // Resumes with the stored TaskInfo and caller listener, always with
            // installAfterDownload false. For a package with no TaskInfo this passes null, which
            // startDownload ignores.
            startDownload(context, getTaskInfo(packageName), false, userListeners.get(packageName));
        }
    }

    /**
     * Only a loss of network pauses anything here. Setting available to true just updates the
     * engine flag and restarts nothing.
     */
    public static void onNetworkChanged(boolean available) {
        DownloadEngine.networkAvailable = available;
        if (!available) DownloadEngine.pauseAll();
    }


}
