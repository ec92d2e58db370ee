/*
 * Singleton that owns a main-looper Handler and a broadcast receiver for download notifications.
 * DownloadManager's wrapper posts progress, completion, failure and cancel messages, and the
 * handler updates or cancels the NotificationHelper builder for the id in arg2. A tap on a
 * notification either toggles pause and resume through a MSG_TOGGLE_PAUSE message or, once the
 * task has an apkPath and progress of at least 100, shows the install prompt and clears the
 * notification. Dismissing an unfinished download only cancels its notification, and a finished
 * one is handled like a tap. Connectivity broadcasts become DownloadManager.onNetworkChanged
 * calls, with Wi-Fi counted as available and mobile data as not.
 */
package app.download.notify;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.download.ApkInstaller;
import app.download.DownloadManager;

import com.ralnorio.common.device.Logger;

public final class NotifyManager {
    public static final String TAG = "NotifyManager";
    /**
     * Bound to the main looper, so every builder change in this class runs on one thread whichever
     * thread sends the message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    final int notiyfyid = msg.arg2;
                    int progress = msg.arg1;

                    // Percent values above 100 are ignored, as are ids whose builder is gone. For
                    // example, a progress message that arrives after MSG_REMOVE_NOTIFY finds no
                    // builder and does nothing.
                    if (progress <= 100 && null != NotificationHelper.getBuilder(notiyfyid)) {


                        try {
                            Notification.Builder builder = NotificationHelper.getBuilder(notiyfyid);
                            builder.setProgress(100, progress, false);
                            builder.setContentText("downloading..." + progress + "%");
                            // At 100 the notification is posted again with only FLAG_AUTO_CANCEL,
                            // so it loses its ongoing state and a tap dismisses it. Below 100,
                            // FLAG_NO_CLEAR keeps it from being cleared with the others.
                            if (progress == 100) {

                                NotificationHelper.notifyWithFlags(notiyfyid, Notification.FLAG_AUTO_CANCEL);
                            } else {
                                NotificationHelper.notifyWithFlags(notiyfyid, Notification.FLAG_NO_CLEAR);
                            }
                        } catch (Throwable e) {

                        }

                    }
                    break;
                // Cancel, remove and failure all cancel the system notification and drop the
                // stored builder, so later progress for that id is ignored.
                case MSG_CANCEL_DOWNLOAD:
                    int notifyid1 = msg.arg2;

                    NotificationHelper.cancelNotification(notifyid1, appContext);
                    break;
                case MSG_REMOVE_NOTIFY:
                    final int notifyid = msg.arg2;
                    NotificationHelper.cancelNotification(notifyid, appContext);
                    break;
                case MSG_DOWNLOAD_FAILED:
                    notifyid1 = msg.arg2;
                    NotificationHelper.cancelNotification(notifyid1, appContext);
                    break;
                case MSG_TOGGLE_PAUSE:
                    // Unlike the other messages, this one carries the notify id in arg1 and the
                    // package name in the bundle.
                    final int notiyfyid_tocancle = msg.arg1;
                    Logger.debug(TAG, "SET_PAUSE--> notifyid:" + notiyfyid_tocancle);
                    Bundle bundle = msg.getData();
                    String packagename = null;
                    if (null != bundle && bundle.containsKey(NotificationHelper.EXTRA_APK_NAME)) {
                        packagename = bundle.getString(NotificationHelper.EXTRA_APK_NAME);
                        final DownloadManager.TaskInfo info = DownloadManager.getTaskInfo(packagename);
                        if (info != null) {
                            // Pausing sets the shared flag the wrapper checks. This stops its
                            // progress messages and, on success, skips the final notification and
                            // install steps.
                            if (!info.paused) {
                                Logger.debug(TAG, "SET_PAUSE-->pause notifyid:" + notiyfyid_tocancle);
                                info.paused = true;
                                DownloadManager.getNotifyId(packagename);


//                                暂停
                                this.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Notification.Builder builder = NotificationHelper.getBuilder(notiyfyid_tocancle);
                                            builder.setOngoing(true);
                                            builder.setAutoCancel(false);
                                            builder.setContentText("pasue..." + info.progress + "%");
                                            // FLAG_AUTO_CANCEL replaces the ongoing flag, so the
                                            // paused notification can be swiped away, and a swipe
                                            // raises the clear broadcast.
                                            NotificationHelper.notifyWithFlags(notiyfyid_tocancle, Notification.FLAG_AUTO_CANCEL);
                                        } catch (Throwable e) {

                                        }
                                    }
                                }, 1000);


                            } else if (!DownloadManager.isTaskRunning(packagename)) {
//                                开始
                                Logger.debug(TAG, "SET_PAUSE-->restar notifyid:" + notiyfyid_tocancle);

                                try {
                                    Notification.Builder builder = NotificationHelper.getBuilder(notiyfyid_tocancle);
                                    builder.setOngoing(false);
                                    builder.setContentText("downloading..." + info.progress + "%");
                                    NotificationHelper.notifyWithFlags(notiyfyid_tocancle, Notification.FLAG_NO_CLEAR);
                                } catch (Throwable e) {

                                }

                                // Cleared before the restart so the new wrapper's progress
                                // messages are drawn again. startDownloadByName then reuses the
                                // stored builder through onDownloadStart.
                                info.paused = false;
                                DownloadManager.startDownloadByName(appContext, packagename);

                            } else {
                                Logger.debug(TAG, "SET_PAUSE-->try pause:" + notiyfyid_tocancle);
                            }
                        }


                    }

                    break;
            }
        }
    };

    private static NotifyManager instance;
    private static Context appContext;
    public static final int MSG_UPDATE_PROGRESS = 13;
    public static final int MSG_CANCEL_DOWNLOAD = 11;
    public static final int MSG_DOWNLOAD_FAILED = 14;
    public static final int MSG_REMOVE_NOTIFY = 12;
    public static final int MSG_UNUSED = 15;
    public static final int MSG_TOGGLE_PAUSE = 16;


    /**
     * The constructor keeps the context in a static field and registers the receivers immediately,
     * so the first getInstance call starts listening.
     */
    private NotifyManager(Context application) {
        appContext = application;
        registerReceivers();
    }

    /**
     * The same receiver is registered three times with separate filters.
     * Context.unregisterReceiver drops every registration of one receiver, so unregisterReceivers
     * removes all three in one call.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(NotificationHelper.clickAction);
        registerReceiver(filter);
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netFilter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(NotificationHelper.clearAction);
        registerReceiver(filter2);
    }

    private void registerReceiver(IntentFilter filter) {
        // On Android 13 and later the receiver is registered as not exported, so it only gets
        // broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceivers() {
        appContext.unregisterReceiver(receiver);
    }

    /**
     * The context from the first call is kept for the life of the process, and later arguments are
     * ignored.
     */
    public static NotifyManager getInstance(Context application) {
        if (null == instance) {
            instance = new NotifyManager(application
            );
        }
        return instance;
    }


    public static void addNotify(DownloadManager.TaskInfo adInfo, Notification.Builder builder) {
        if (null == adInfo) {
            return;
        }
        Logger.debug(TAG, "addNotify packageName:" + adInfo.packageName + "adtrackInfo.notiyid:" + adInfo.notifyId);
        if (null != builder) {
            NotificationHelper.putBuilder(adInfo.notifyId, builder);
        }

        // Registers the TaskInfo again under its package, replacing any existing entry.
        DownloadManager.registerTaskInfo(adInfo.packageName, adInfo);
    }


    private static DownloadManager.TaskInfo findTaskInfo(String packageName) {
        return DownloadManager.getTaskInfo(packageName);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    // Only Wi-Fi counts as available. An active mobile connection is reported as
                    // unavailable, which pauses all downloads, and other network types change
                    // nothing.
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        DownloadManager.onNetworkChanged(true);
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        DownloadManager.onNetworkChanged(false);
                    }
                } else {
                    DownloadManager.onNetworkChanged(false);
                }
            }
            if (NotificationHelper.clickAction.equals(intent.getAction())) {
                // Falls back to 9999 when the extra is missing.
                int id = intent.getIntExtra(NotificationHelper.EXTRA_NOTIFY_ID, 9999);
                String packageName = intent.getStringExtra((NotificationHelper.EXTRA_APK_NAME));
                // Treated as unfinished, and toggled, when the package name is empty, there is no
                // TaskInfo, apkPath is empty, or progress is below 100. For example, a task with
                // apkPath set but progress 60 still toggles.
                if (TextUtils.isEmpty(packageName) || null == DownloadManager.getTaskInfo(packageName)
                        || TextUtils.isEmpty(DownloadManager.getTaskInfo(packageName).apkPath)||DownloadManager.getTaskInfo(packageName).progress<100) {
//                    点击后暂停或者恢复下载
                    Logger.info(TAG, "NotifyClick CLICK paus or restart: " + id + ":[" + packageName + "]");

                    Message message = handler.obtainMessage();
                    message.what = NotifyManager.MSG_TOGGLE_PAUSE;

                    message.arg1 = id;
                    Bundle bundle = new Bundle();
                    bundle.putString(NotificationHelper.EXTRA_APK_NAME, packageName);
                    message.setData(bundle);
                    handler.sendMessage(message);

                } else {
//                    弹出安装
                    Logger.info(TAG, "NotifyClick CLICK show install: " + id + ":[" + packageName + "]");
                    // The install prompt depends on show_install, but the notification is
                    // cancelled either way.
                    if (DownloadManager.getTaskInfo(packageName).show_install) {

                        ApkInstaller.install(appContext, DownloadManager.getTaskInfo(packageName).apkPath);

                    }
                    NotificationHelper.cancelNotification(id, appContext);

                }


            }
            if (NotificationHelper.clearAction.equals(intent.getAction())) {
                int id = intent.getIntExtra(NotificationHelper.EXTRA_NOTIFY_ID, 9999);
                String packageName = intent.getStringExtra((NotificationHelper.EXTRA_APK_NAME));
                Logger.info(TAG, "NotifyClick CLEAR: " + id + "packageName:" + packageName);
                if (TextUtils.isEmpty(packageName) || null == DownloadManager.getTaskInfo(packageName)
                        || TextUtils.isEmpty(DownloadManager.getTaskInfo(packageName).apkPath)||DownloadManager.getTaskInfo(packageName).progress<100) {
                    Logger.info(TAG, "NotifyClick CLEAR show toast: " + id + ":[" + packageName + "]");

                    try {
                        Notification.Builder builder = NotificationHelper.getBuilder(id);
                        DownloadManager.getTaskInfo(packageName);
                        // Cancels only while a builder is stored. This drops the builder, so later
                        // progress messages for the id are ignored while the download itself
                        // continues.
                        if (null != builder) {
                            NotificationHelper.cancelNotification(id, appContext);

                        }

                    } catch (Throwable e) {

                    }
                } else {
//                    弹出安装
                    Logger.info(TAG, "NotifyClick CLEAR show install: " + id + ":[" + packageName + "]");
                    // A dismissed notification for a finished download is handled like a tap.
                    if (DownloadManager.getTaskInfo(packageName).show_install) {

                        ApkInstaller.install(appContext, DownloadManager.getTaskInfo(packageName).apkPath);

                    }
                    NotificationHelper.cancelNotification(id, appContext);

                }


            }
        }
    };


}
