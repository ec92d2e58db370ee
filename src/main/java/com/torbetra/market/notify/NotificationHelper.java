package com.torbetra.market.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.seldato.droid.tutu.R;
import com.torbetra.market.update.TutuUpdateService;
import com.torbetra.market.update.bean.TutuUpdateBean;
import com.welvelor.android.activity.base.WelvelorApplication;

/**
 * The store's own notifications: the count of installed apps that have an update (id 6231, opens
 * the update list) and a newer version of the store itself (opens the new-version screen). Both
 * go through TutuUpdateService, which handles their actions.
 */
public class NotificationHelper {

    public static final int ID_UPDATE_COUNT = 6231;
    public static final int ID_NEW_VERSION = 6232;
    private static final String CHANNEL_ID = "tutu_update";

    private static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private Context getContext() {
        return WelvelorApplication.getStaticContext();
    }

    private NotificationManager getManager() {
        Context context = getContext();
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Shows how many installed apps can be updated; a count of 0 or less removes the notice. */
    public void showInstallUpdateCount(int count) {
        if (count <= 0) {
            cancel(ID_UPDATE_COUNT);
            return;
        }
        Context context = getContext();
        if (context == null) return;
        Intent intent = new Intent(context, TutuUpdateService.class);
        intent.setAction(TutuUpdateService.ACTION_OPEN_DOWNLOAD_UPDATE);
        notify(ID_UPDATE_COUNT, context.getResources().getQuantityString(R.plurals.tutu_update_notify_count, count, count), intent);
    }

    /** Tells of a newer version of the store; tapping it opens the new-version screen. */
    public void showUpdateNotification(TutuUpdateBean bean) {
        Context context = getContext();
        if (context == null || bean == null) return;
        Intent intent = new Intent(context, TutuUpdateService.class);
        intent.setAction(TutuUpdateService.ACTION_CLICK_UPDATE);
        intent.putExtra(TutuUpdateService.EXTRA_UPDATE_INFO, bean);
        notify(ID_NEW_VERSION, context.getString(R.string.tutu_update_notify_new_version, bean.getVersion()), intent);
    }

    public void cancel(int id) {
        NotificationManager manager = getManager();
        if (manager != null) manager.cancel(id);
    }

    public void cancelAll() {
        NotificationManager manager = getManager();
        if (manager != null) manager.cancelAll();
    }

    private void notify(int id, String text, Intent serviceIntent) {
        Context context = getContext();
        NotificationManager manager = getManager();
        if (manager == null) return;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pending;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            pending = PendingIntent.getForegroundService(context, id, serviceIntent, flags);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            pending = PendingIntent.getService(context, id, serviceIntent, flags);
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
