/*
 * Runs downloads in an Android Service that other components drive only through start intents.
 * Each static send helper builds an explicit intent with an action and extras, and onStartCommand
 * matches the action and forwards it to the DownloadManager singleton. onCreate initialises the
 * network client, DownloadManager and UnzipManager with the application context and then calls
 * restoreAll, which onDestroy and ACTION_STOP_ALL also call. On API 26 and up the helpers use
 * startForegroundService, and onCreate and every onStartCommand call startForeground with a
 * notification on a high-importance channel.
 */
package com.torbetra.market.download;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.common.bean.DownloadWSBean;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.common.permission.PermissionCallback;
import com.torbetra.common.permission.PermissionRequester;
import com.torbetra.common.permission.PermissionUtils;
import com.torbetra.market.download.unzip.UnzipManager;

public class DownloadService extends Service {

    /**
     * Each extra key must match between the send helper that writes it and the onStartCommand
     * branch that reads it.
     */
    private static final String EXTRA_DOWN_APP_INFO = "extra_down_app_info";
    public static final String EXTRA_TUTU_UPDATE = "extra_tutu_update";
    /**
     * The stop, resume and remove actions all carry the download URL under this key.
     */
    private static final String EXTRA_REMOVE_DOWNLOAD_TAG = "extra_remove_download_tag";
    private static final String EXTRA_INPUT_PATH_DOWNLOAD_TAG = "extra_input_path_download_tag";
    /**
     * Carries an app id for ACTION_REMOVE_DOWNLOAD_FOR_ID.
     */
    private static final String EXTRA_REMOVE_DOWNLOAD_ID = "extra_remove_download_id";
    /**
     * Read with a default of true, so an intent without this extra passes true to the manager.
     */
    private static final String EXTRA_DOWNLOAD_WIFI = "extra_download_wifi";
    private static final String EXTRA_RESTART_DOWNLOAD_TAG = "extra_restart_download_tag";

    private static final String ACTION_ADD_DOWNLOAD = "com.torbetra.market.android.ACTION_ADD_DOWNLOAD";
    private static final String ACTION_REMOVE_DOWNLOAD = "com.torbetra.market.android.ACTION_REMOVE_DOWNLOAD";
    private static final String ACTION_REMOVE_DOWNLOAD_FOR_ID = "com.torbetra.market.android.ACTION_REMOVE_DOWNLOAD_FOR_ID";
    /**
     * These two carry Wi-Fi changes: connect leads to resumeAllWaiting and disable leads to
     * requeuePausedTasks.
     */
    private static final String ACTION_REMOVE_WIFI_CONNECT = "com.torbetra.market.android.ACTION_REMOVE_WIFI_CONNECT";
    private static final String ACTION_REMOVE_WIFI_DISABLE = "com.torbetra.market.android.ACTION_REMOVE_WIFI_DISABLE";
    private static final String ACTION_REMOVE_ALL_FINISH_DOWNLOAD = "com.torbetra.market.android.ACTION_REMOVE_ALL_FINISH_DOWNLOAD";
    private static final String ACTION_INPUT_PATH = "com.torbetra.market.android.ACTION_INPUT_PATH";
    private static final String ACTION_STOP_DOWNLOAD = "com.torbetra.market.android.ACTION_STOP_DOWNLOAD";
    private static final String ACTION_RESUME_DOWNLOAD = "com.torbetra.market.android.ACTION_RESUME_DOWNLOAD";
    private static final String ACTION_RESTART_DOWNLOAD = "com.torbetra.market.android.ACTION_RESTART_DOWNLOAD";
    private static final String ACTION_STOP_ALL = "com.torbetra.market.android.ACTION_STOP_ALL";
    /**
     * onStartCommand has no branch for these public actions, so an intent carrying one of them
     * only re-enters the foreground here.
     */
    public static final String ACTION_OPEN_DOWNLOAD_MANAGER = "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_MANAGER";
    public static final String ACTION_OPEN_DOWNLOAD_FINISH = "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_FINISH";
    public static final String ACTION_TUTU_UPDATE = "com.torbetra.market.android.ACTION_TUTU_UPDATE";

    /**
     * Assigned in onCreate, which Android runs before any onStartCommand, so the action branches
     * use it without a null check.
     */
    private DownloadManager downloadManager;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService cannot attach. All work arrives as start commands.
        return null;
    }

    private NotificationManager notificationManager;
    private String CHANNEL_ID = "TutuApp";
    private String CHANNEL_NAME = "AppMarket";

    @Override
    public void onCreate() {
        super.onCreate();
        // All three clients are initialised before restoreAll, so the manager already has its
        // context when it restores.
        NetClient.getInstance().init(getApplicationContext(), "https://api.store.example");
        downloadManager = DownloadManager.getInstance();
        downloadManager.init(getApplicationContext());
        UnzipManager.getInstance().init(getApplicationContext());

        downloadManager.restoreAll();
        // On API 26+ the service may have been started with startForegroundService, so it enters
        // the foreground at once. The id is time based and falls in 1..10000; for example, a clock
        // of 123456789 ms gives 6790.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int id = (int) (System.currentTimeMillis() % 10000) + 1;
            Notification notification = createNotification();
            startForeground(id, notification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification createNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            // Uses the same restoreAll call as onCreate and ACTION_STOP_ALL.
            downloadManager.restoreAll();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started through startForegroundService must call startForeground soon after,
        // so each command does this first. The id is time based as in onCreate, so repeated
        // commands can post under different ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int id = (int) (System.currentTimeMillis() % 10000) + 1;
            Notification notification = createNotification();
            startForeground(id, notification);
        }
        if (intent != null) {
            // A null intent, which a restarted sticky service can receive, skips every branch and
            // only does the foreground step.
            if (!StringUtils.isEmpty(intent.getAction())) {
                final String action = intent.getAction();
                // Add, resume and restart first request storage read and write permission. The
                // callbacks are empty and the call does not wait for an answer, so the matching
                // branch below runs right after, whatever the outcome.
                if (StringUtils.isEqual(action, ACTION_ADD_DOWNLOAD) || StringUtils.isEqual(action, ACTION_RESUME_DOWNLOAD) || StringUtils.isEqual(action, ACTION_RESTART_DOWNLOAD)) {
                    final PermissionRequester.PermissionConfig config = PermissionUtils.getDownloadConfig(getBaseContext());
                    PermissionRequester.request(getApplicationContext(), new PermissionCallback() {
                        @Override
                        public void permissionGranted(String[] permissions) {

                        }

                        @Override
                        public void permissionDenied(String[] permissions) {

                        }
                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, true, config);
                }
                if (StringUtils.isEqual(action, ACTION_ADD_DOWNLOAD)) {
                    // A missing extra gives a null app, which addTask ignores.
                    ListAppBean app = intent.getParcelableExtra(EXTRA_DOWN_APP_INFO);
                    boolean wifiDownload = intent.getBooleanExtra(EXTRA_DOWNLOAD_WIFI, true);
                    addTask(app, wifiDownload);
                } else if (StringUtils.isEqual(action, ACTION_STOP_DOWNLOAD)) {
                    // Stop, resume and remove read the URL from EXTRA_REMOVE_DOWNLOAD_TAG. A
                    // missing or empty value is ignored.
                    final String tag = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);
                    if (!StringUtils.isEmpty(tag)) {
                        stopTask(tag);
                    }
                } else if (StringUtils.isEqual(action, ACTION_RESUME_DOWNLOAD)) {
                    final String tag = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);
                    boolean wifiDownload = intent.getBooleanExtra(EXTRA_DOWNLOAD_WIFI, true);
                    if (!StringUtils.isEmpty(tag)) {
                        resumeTask(tag, wifiDownload);
                    }
                } else if (StringUtils.isEqual(action, ACTION_REMOVE_DOWNLOAD)) {
                    final String tag = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);
                    if (!StringUtils.isEmpty(tag)) {
                        removeTaskByTag(tag);
                    }
                } else if (StringUtils.isEqual(action, ACTION_REMOVE_DOWNLOAD_FOR_ID)) {
                    // The app id travels under its own key, which sendRemoveDownloadForId writes.
                    final String tag = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_ID);
                    if (!StringUtils.isEmpty(tag)) {
                        removeTaskById(tag);
                    }
                } else if (StringUtils.isEqual(action, ACTION_INPUT_PATH)) {
                    DownloadWSBean downloadWSBean = intent.getParcelableExtra(EXTRA_INPUT_PATH_DOWNLOAD_TAG);
                    boolean wifiDownload = intent.getBooleanExtra(EXTRA_DOWNLOAD_WIFI, true);
                    // A null bean is ignored by addWsTask.
                    addWsTask(downloadWSBean, wifiDownload);
                } else if (StringUtils.isEqual(action, ACTION_REMOVE_WIFI_CONNECT)) {
                    downloadManager.resumeAllWaiting();
                } else if (StringUtils.isEqual(action, ACTION_REMOVE_WIFI_DISABLE)) {
                    downloadManager.requeuePausedTasks();
                } else if (StringUtils.isEqual(action, ACTION_RESTART_DOWNLOAD)) {
                    // Restart reads its URL from a separate key that only sendRestartDownload
                    // writes.
                    final String tag = intent.getStringExtra(EXTRA_RESTART_DOWNLOAD_TAG);
                    boolean wifiDownload = intent.getBooleanExtra(EXTRA_DOWNLOAD_WIFI, true);
                    if (!StringUtils.isEmpty(tag)) {
                        downloadManager.restartTask(tag, wifiDownload);
                    }
                } else if (StringUtils.isEqual(action, ACTION_STOP_ALL)) {
                    if (downloadManager != null) {
                        downloadManager.restoreAll();
                    }
                }
            }
        }
        // Returns the Service default, so restart behaviour follows the base class.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The tag is the download URL, and the manager removes the task by that URL.
     */
    private void removeTaskByTag(String url) {
        downloadManager.removeByUrl(url);
    }

    private void removeTaskById(String appId) {
        downloadManager.removeByAppId(appId);
    }

    /**
     * Each helper below sends an explicit intent to this service. On API 26 and up it uses
     * startForegroundService, which requires onStartCommand to call startForeground; that call is
     * the first step there.
     */
    public static void sendRemoveDownload(Context context, String appDownloadUrl) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE_DOWNLOAD);
        intent.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, appDownloadUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void sendRemoveDownloadForId(Context context, String appId) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE_DOWNLOAD_FOR_ID);
        intent.putExtra(EXTRA_REMOVE_DOWNLOAD_ID, appId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The DownloadWSBean goes into the intent as a Parcelable extra and reaches addWsTask.
     */
    public static void sendInputPath(Context context, DownloadWSBean downloadWSBean, boolean wifiDownload) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_INPUT_PATH);
        intent.putExtra(EXTRA_DOWNLOAD_WIFI, wifiDownload);
        intent.putExtra(EXTRA_INPUT_PATH_DOWNLOAD_TAG, downloadWSBean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void sendRestartDownload(Context context, String appDownloadUrl, boolean wifiDownload) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_RESTART_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_WIFI, wifiDownload);
        intent.putExtra(EXTRA_RESTART_DOWNLOAD_TAG, appDownloadUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void sendResumeDownload(Context context, String appDownloadUrl, boolean wifiDownload) {
        Log.e("DownloadService", "resumeDownload: " + appDownloadUrl);
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_RESUME_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_WIFI, wifiDownload);
        // Uses the same key the resume branch reads.
        intent.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, appDownloadUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void resumeTask(String tag, boolean wifi) {
        downloadManager.resumeDownload(tag, wifi);
    }

    /**
     * Protected, so only this package and subclasses can queue a new download this way.
     */
    protected static void sendAddDownload(Context context, ListAppBean model, boolean wifiDownload) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_ADD_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_WIFI, wifiDownload);
        intent.putExtra(EXTRA_DOWN_APP_INFO, model);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    /**
     * Carries no action. It creates the service if needed, which runs onCreate and its restoreAll,
     * and then only re-enters the foreground.
     */
    public static void startDownloadService(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The stop branch reads this key and calls cancelByUrl with the URL.
     */
    protected static void sendStopDownload(Context context, String appDownloadUrl) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP_DOWNLOAD);
        intent.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, appDownloadUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Leads to restoreAll, the same call made on create and on destroy.
     */
    protected static void sendStopAll(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void stopTask(String url) {
        downloadManager.cancelByUrl(url);
    }

    /**
     * Uses stopService on every API level. Once the service stops, onDestroy calls restoreAll.
     */
    public static void stopDownloadService(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.stopService(intent);
        } else {
            context.stopService(intent);
        }
    }

    public static void sendRemoveWifiConnect(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE_WIFI_CONNECT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void sendRemoveWifiDisable(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE_WIFI_DISABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Skips null input and any app already completed either by its URL or by its app id. A bean
     * whose URL is new but whose app id is completed is still skipped.
     */
    public void addTask(ListAppBean info, boolean wifi) {
        if (info != null && !downloadManager.isCompletedByUrl(info.getGetUrl()) && !downloadManager.isCompletedByAppId(info.getAppId())) {
            downloadManager.addTask(info, wifi);
        }
    }

    /**
     * Only the URL is checked here; the bean's app id is not consulted.
     */
    public void addWsTask(DownloadWSBean info, boolean wifi) {
        if (info != null && !downloadManager.isCompletedByUrl(info.getApp_download_url())) {
            downloadManager.updateFromWs(info, wifi);
        }
    }

}
