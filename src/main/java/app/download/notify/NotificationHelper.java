/*
 * Builds and tracks download progress notifications keyed by notify id. createNotifyView makes a
 * low-importance channel on Android O and later and a builder showing 0% with a progress bar. It
 * also attaches tap and dismiss broadcast PendingIntents that carry the notify id and package
 * name. The builder is stored so NotifyManager can change it and post it again through
 * notifyWithFlags. When an icon URL is given, the icon downloads in the background and is applied
 * only if the same builder is still registered. cancelNotification removes the system notification
 * and the stored builder, after which getBuilder returns null and updates for that id are ignored.
 */
package app.download.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.download.DownloadListener;
import app.download.DownloadRequest;

import com.ralnorio.common.constants.AppConstants;
import com.ralnorio.common.device.BitmapUtil;
import com.ralnorio.common.device.Logger;
import com.ralnorio.common.device.StorageUtil;
import com.ralnorio.common.device.executor.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
    public static final String TAG = "a$c";
    /**
     * NotifyManager registers its receiver for these two actions, and setPackage limits both
     * broadcasts to this app.
     */
    public static String clickAction = "action_click_download_apk";
    public static String clearAction = "action_clear_download_apk";
    public static final String EXTRA_NOTIFY_ID = "apk_notifyid_key";
    public static final String EXTRA_APK_NAME = "apk_notifyid_apkname";
    /**
     * Set by createNotifyView or lazily by cancelNotification. notifyWithFlags does nothing until
     * one of them has run.
     */
    private static NotificationManager notificationManager;
    private static Map<Integer, Notification> notifications = new HashMap<Integer, Notification>();
    private static Map<Integer, RemoteViews> remoteViews = new HashMap<Integer, RemoteViews>();
    /**
     * The builder stored per notify id. Every update path checks that an entry exists before
     * drawing anything.
     */
    private static Map<Integer, Notification.Builder> builders = new HashMap<Integer, Notification.Builder>();

    private static Notification getNotification(int notifyId) {
        if (builders.containsKey(notifyId)) {
            return notifications.get(notifyId);
        } else {
            return null;
        }
    }

    public static Notification.Builder createNotifyView(final Context context, String title, final int notifyId, String packageName, String iconUrl, final Handler handler) {
        Logger.debug(TAG, "createNotifyView:" + notifyId);
        // One channel per notification, for example notifyId 7 gives channel "7mpdownload".
        String channelId = notifyId + "mpdownload";
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        String channelDescription = "download pro";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with lights and vibration off, so frequent progress updates do not
            // alert the user.
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);

            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);

            try {
                builder.setChannelId(channelId);
            } catch (Throwable e) {

            }
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download);

        builder.setContentText("0%");
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so the notification stays while the download runs.
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        // A determinate bar from 0 to 100, matching the percent values the handler sends.
        builder.setProgress(100, 0, false);
        // Titles longer than 28 characters are cut to the first 27 plus "...", so a 40-character
        // title is shown as 30 characters.
        if (title.length() > 28) {
            builder.setContentTitle(title.substring(0, 27) + "...");
        } else {
            builder.setContentTitle(title);
        }
        // Stored at once, so getBuilder finds it even before NotifyManager.addNotify runs.
        builders.put(notifyId, builder);

        // Both PendingIntents use the notify id as request code with FLAG_UPDATE_CURRENT. They
        // stay distinct from each other because their actions differ, and distinct from other
        // downloads because the request code differs.
        int requestCode = notifyId;
        Intent cancelIntent = new Intent(clearAction);
        cancelIntent.setPackage(context.getPackageName());
        cancelIntent.putExtra(EXTRA_NOTIFY_ID, notifyId);
        cancelIntent.putExtra(EXTRA_APK_NAME, packageName);
        // Fires when the user dismisses the notification and reaches NotifyManager's receiver as
        // clearAction.
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, requestCode, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));


//        点击打开安装提示
        Logger.info(TAG, "点击打开安装提示");
        Intent intent = new Intent(clickAction);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFY_ID, notifyId);
        intent.putExtra(EXTRA_APK_NAME, packageName);
        // A tap broadcasts clickAction, which NotifyManager turns into pause/resume or an install
        // prompt.
        builder.setContentIntent(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (!TextUtils.isEmpty(iconUrl)) {
            final Notification.Builder finalBuilder = builder;
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadSuccess(String url, final String savePath, long fileSize, long startTime) {
                    // The bitmap is decoded in the download callback, and only setting it and
                    // posting the notification run on the handler's thread.
                    final Bitmap bm = BitmapUtil.decode(savePath, 30, 30);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Skips the icon if the builder for this id was removed or
                                // replaced meanwhile, for example by cancelNotification or a
                                // restart, so a cancelled notification is not posted again.
                                if (builders.get(notifyId) != finalBuilder) return;
                                finalBuilder.setLargeIcon(bm);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // Posts the notification again right away so the icon appears
                                    // without waiting for the next progress update.
                                    notificationManager.notify(notifyId, finalBuilder.build());
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }

                @Override
                public void onDownloadStart(String url, long contentLength) {

                }

                @Override
                public void onDownloadProgress(String url, int progress, long fileSize, long startTime) {

                }

                @Override
                public void onDownloadFailed(String url, String savePath, String errorMessage, long cnt, int fileSize, long startTime) {

                }

                @Override
                public void onDownloadCancel(String url, String savePath, long cnt, int fileSize, long startTime) {

                }
            };


            // The icon is fetched as a separate queued request, and only its success callback does
            // anything.
            downloadIcon(context, iconUrl, packageName, packageName, downloadListener);
        }

        return builder;
    }

    private static void downloadIcon(Context context, String url, String microId, String packageName, DownloadListener listener) {
        DownloadRequest downloadRequest = new DownloadRequest(url,
                StorageUtil.getBaseDir(context) + AppConstants.Paths.ICON_DIR,
                microId + "_icon", packageName + "_icon", false);

        downloadRequest.setListener(listener);
        TaskExecutor.getInstance().enqueue(downloadRequest);

    }

    public static Notification.Builder getBuilder(int notifyId) {
        if (builders.containsKey(notifyId)) {
            return builders.get(notifyId);
        } else {
            return null;
        }
    }

    /**
     * Replaces any builder already stored for the id.
     */
    public static void putBuilder(int notifyId, Notification.Builder notification) {
        if (builders != null)
            builders.put(notifyId, notification);
    }

    private static void putNotification(int notifyId, Notification notification) {
        if (notifications != null)
            notifications.put(notifyId, notification);
    }

    /**
     * Rebuilds from the stored builder and overwrites all of its flags with the given value. For
     * example, FLAG_AUTO_CANCEL drops the ongoing flag that setOngoing(true) produced.
     */
    public static void notifyWithFlags(int notiyfyId, int flags) {
        if (notificationManager != null && getBuilder(notiyfyId) != null) {
            Notification n = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                n = getBuilder(notiyfyId).build();
            }
            n.flags = flags;
            notificationManager.notify(notiyfyId, n);
        }
    }

    public static void cancelNotification(int notiyfyId, Context context) {
        // Holds the notifications map's lock while the system notification and both stored entries
        // are removed.
        synchronized (notifications) {
            if (notificationManager == null)
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the system notification even when no builder is stored.
            notificationManager.cancel(notiyfyId);
            if (notifications != null)
                notifications.remove(notiyfyId);
            if (builders != null)
                builders.remove(notiyfyId);
        }
    }

}
