/*
 * A background service that runs download commands. Each public send helper puts an action string
 * and extras into an explicit Intent and starts the service, and onStartCommand matches the action
 * and makes the matching DownloadManager call, showing a toast when a DbException is caught.
 * onCreate sets up the ad config, update notifier and market singletons, creates the
 * DownloadManager and resumes stored downloads, and onDestroy stops them and shuts the manager
 * down. Other actions open the main activity on a manager page, start the self-update screen, or
 * run the auto-update check when a stored preference equals 1. The service cannot be bound.
 */
package com.seldato.tutu.market.download;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.seldato.android.h.a.PreferenceHelper;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.h.a.AdConfigApi;
import com.seldato.tutu.market.a.MarketInitializer;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutumarket.MainActivity;
import com.seldato.tutumarket.TutuUpdateActivity;
import com.seldato.tutumarket.service.TutuUpdateBean;
import com.seldato.tutumarket.service.UpdateNotifier;

import java.util.List;

public class TutuDownloadService extends Service {

	/**
	 * These action strings form the contract between the send helpers and onStartCommand. Changing
	 * one side alone makes the service ignore the intent without any message.
	 */
	private static final String ACTION_ADD_DOWNLOAD =
            "com.torbetra.market.android.ACTION_ADD_DOWNLOAD";
	
	private static final String ACTION_REMOVE_DOWNLOAD = 
	        "com.torbetra.market.android.ACTION_REMOVE_DOWNLOAD";

	private static final String ACTION_REMOVE_ALL_FINISH_DOWNLOAD = 
	        "com.torbetra.market.android.ACTION_REMOVE_ALL_FINISH_DOWNLOAD";

    private static final String EXTRA_DOWN_APP_INFO = "extra_down_app_info";
    /**
     * Read with a default of true, so an intent without this extra passes true on to the manager.
     */
    private static final String EXTRA_DOWNLOAD_WIFI = "extra_download_wifi";
    
    private static final String ACTION_STOP_DOWNLOAD =
            "com.torbetra.market.android.ACTION_STOP_DOWNLOAD";
    
    private static final String ACTION_RESUME_DOWNLOAD =
            "com.torbetra.market.android.ACTION_RESUME_DOWNLOAD";
    
    private static final String ACTION_RESTART_DOWNLOAD =
            "com.torbetra.market.android.ACTION_RESTART_DOWNLOAD";
    
    private static final String ACTION_CHECK_AUTO_UPDATE =
            "com.torbetra.market.android.ACTION_CHECK_AUTO_UPDATE";
	
	/**
	 * Holds the download URL for the remove, stop, resume and restart commands alike.
	 */
	private static final String EXTRA_REMOVE_DOWNLOAD_TAG="extra_remove_download_tag";
	
	/**
	 * Public actions are matched in onStartCommand like the private ones, so other code can build
	 * intents with them.
	 */
	public static final String ACTION_OPEN_DOWNLOAD_MANAGER =
	        "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_MANAGER";
	
	public static final String ACTION_OPEN_DOWNLOAD_UPDATE =
            "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE";
	
	public static final String ACTION_OPEN_DOWNLOAD_FINISH =
            "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_FINISH";
	
	public static final String ACTION_TUTU_UPDATE=
            "com.torbetra.market.android.ACTION_TUTU_UPDATE";
	
	public static final String EXTRA_TUTU_UPDATE = "extra_tutu_update";
	
	private DownloadManager downloadManager;
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        
        AdConfigApi.getInstance().init(getApplicationContext());

        UpdateNotifier.getInstance().init(getApplicationContext());
        
        MarketInitializer.getInstance().init(getApplicationContext());
        
        if (downloadManager == null) {
            downloadManager = new DownloadManager(getBaseContext());
        }
        
        // Stored downloads are resumed each time the service is created. A database exception is
        // only printed, so creation still finishes and the notification manager is still fetched.
        try {
            downloadManager.resumeAll();
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        
        if (notificationManager == null){
            notificationManager = 
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is driven only by startService intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without an action, does nothing beyond the default return.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (StringUtils.isEqual(action, ACTION_ADD_DOWNLOAD)) {
                addDownload((ApkInfoBean) intent
                        .getParcelableExtra(EXTRA_DOWN_APP_INFO),
                        intent.getBooleanExtra(EXTRA_DOWNLOAD_WIFI, true));
            }else if(StringUtils.isEqual(action, ACTION_REMOVE_DOWNLOAD)){
                String downloadUrl = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);
                // Null or empty URLs are dropped here, so the manager never receives them; stop,
                // resume and restart guard the same way.
                if (!StringUtils.isEmpty(downloadUrl)) {
                    removeDownload(downloadUrl);
                }
            }else if (StringUtils.isEqual(action, ACTION_REMOVE_ALL_FINISH_DOWNLOAD)) {
                removeAllFinished();
            }
            else if (StringUtils.isEqual(action, ACTION_STOP_DOWNLOAD)) {
                String downloadUrl = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);
                if (!StringUtils.isEmpty(downloadUrl)) {
                    stopDownload(downloadUrl);
                }
            }
            else if (StringUtils.isEqual(action, ACTION_RESUME_DOWNLOAD)) {
                String downloadUrl = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);
                boolean isDownloadWifi=intent.getBooleanExtra(EXTRA_DOWNLOAD_WIFI, true);
                if (!StringUtils.isEmpty(downloadUrl)) {
                    resumeDownload(downloadUrl,isDownloadWifi);
                }
            }
            else if (StringUtils.isEqual(action, ACTION_RESTART_DOWNLOAD)) {
                String downloadUrl = intent.getStringExtra(EXTRA_REMOVE_DOWNLOAD_TAG);
                if (!StringUtils.isEmpty(downloadUrl)) {
                    restartDownload(downloadUrl);
                }
            }
            else if (StringUtils.isEqual(action, ACTION_CHECK_AUTO_UPDATE)) {
                // Auto-update runs only when the stored flag is exactly 1; a missing flag reads as
                // 0 and skips it.
                int autoUpdateInstalled=PreferenceHelper.getInt(getBaseContext(),
                        "auto_download_install_update", 0);

                if (autoUpdateInstalled == 1) {
                    DownloadManager.checkAutoUpdate(getBaseContext(), true,false);
                }
            }
            else if (StringUtils.isEqual(action, ACTION_OPEN_DOWNLOAD_MANAGER)) {
                // The int selects the manager page: 0 for this action, 2 for the update action and
                // 1 for the finished action.
                MainActivity.startWithManagerPage(getApplicationContext(), true, 0);
            }
            else if (StringUtils.isEqual(action, ACTION_OPEN_DOWNLOAD_UPDATE)) {
                MainActivity.startWithManagerPage(getApplicationContext(), true, 2);
            }
            else if (StringUtils.isEqual(action, ACTION_OPEN_DOWNLOAD_FINISH)) {
                MainActivity.startWithManagerPage(getApplicationContext(), true, 1);
            }
            else if (StringUtils.isEqual(action, ACTION_TUTU_UPDATE)) {
                // A missing bean shows a toast instead of opening the update screen.
                TutuUpdateBean bean=intent.getParcelableExtra(EXTRA_TUTU_UPDATE);
                if (bean==null) {
                    ToastHelper.getInstance().show(getApplicationContext(), "Update error");
                }
                else {
                    TutuUpdateActivity.start(getApplicationContext(), bean);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

	/**
	 * A null info is ignored. A DbException from add becomes a failure toast and does not reach
	 * the caller, which has already returned from startService.
	 */
	public void addDownload(ApkInfoBean info, boolean downloadWifi) {
		if (info != null) {
		    try {
                downloadManager.add(info, downloadWifi);
            } catch (org.xutils.ex.DbException e) {
                ToastHelper.getInstance().show(getBaseContext(), R.string.add_download_fail);
            }
		}
	}
	
	/**
     * 删除下载
     */
    private void removeDownload(String appId) {
        // The appId parameter holds the download URL read from EXTRA_REMOVE_DOWNLOAD_TAG.
        try {
            downloadManager.remove(appId);
        } catch (org.xutils.ex.DbException e) {
            ToastHelper.getInstance().show(getBaseContext(), R.string.delete_download_fail);
        }
    }
    
    /**
     * 删除所有已完成的下载
     */
    private void removeAllFinished() {
        try {
            downloadManager.removeAllFinished();
        } catch (org.xutils.ex.DbException e) {
            ToastHelper.getInstance().show(getBaseContext(), R.string.delete_download_fail);
        }
    }
    
    /**
     * 停止下载
     */
    private void stopDownload(String appId) {
        try {
            downloadManager.stop(appId);
        } catch (org.xutils.ex.DbException e) {
            ToastHelper.getInstance().show(getBaseContext(), R.string.delete_download_fail);
        }
    }
    
    /**
     * 继续下载
     */
    private void resumeDownload(String appId,boolean isWifiDownload) {
        try {
            downloadManager.resume(appId,isWifiDownload);
        } catch (org.xutils.ex.DbException e) {
            ToastHelper.getInstance().show(getBaseContext(), R.string.delete_download_fail);
        }
    }
    
    /**
     * 重新下载
     */
    private void restartDownload(String appId){
        try {
            downloadManager.restart(appId);
        } catch (org.xutils.ex.DbException e) {
            ToastHelper.getInstance().show(getBaseContext(), R.string.delete_download_fail);
        }
    }
	
	/**
	 * Each helper builds an explicit intent for this service, so the service is created first if
	 * needed, and onCreate resumes stored downloads before the command is handled.
	 */
	public static void sendRemoveDownload(Context ctx,String appId) {
        Intent i = new Intent(ctx, TutuDownloadService.class);
        i.setAction(ACTION_REMOVE_DOWNLOAD);
        i.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, appId);
        ctx.startService(i);
    }
	
	public static void sendRemoveAllFinished(Context ctx) {
        Intent i = new Intent(ctx, TutuDownloadService.class);
        i.setAction(ACTION_REMOVE_ALL_FINISH_DOWNLOAD);
        ctx.startService(i);
    }
	
	public static void sendRestartDownload(Context ctx,String appId) {
        Intent i = new Intent(ctx, TutuDownloadService.class);
        i.setAction(ACTION_RESTART_DOWNLOAD);
        i.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, appId);
        ctx.startService(i);
    }
	
	public static void sendStopDownload(Context ctx,String appId) {
        Intent i = new Intent(ctx, TutuDownloadService.class);
        i.setAction(ACTION_STOP_DOWNLOAD);
        i.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, appId);
        ctx.startService(i);
    }
	
	/**
	 * Resume is the only command besides add that carries the Wi-Fi flag.
	 */
	public static void sendResumeDownload(Context ctx,String appId,boolean isWifiDownload) {
        Intent i = new Intent(ctx, TutuDownloadService.class);
        i.setAction(ACTION_RESUME_DOWNLOAD);
        i.putExtra(EXTRA_DOWNLOAD_WIFI,isWifiDownload);
        i.putExtra(EXTRA_REMOVE_DOWNLOAD_TAG, appId);
        ctx.startService(i);
    }

	/**
	 * Starts the service with no action, so onStartCommand does nothing more; only the onCreate
	 * work on the first start has an effect.
	 */
	public static void launch(Context ctx) {
		Intent i = new Intent(ctx, TutuDownloadService.class);
		ctx.startService(i);
	}

	/**
	 * ApkInfoBean goes in as a Parcelable extra, which onStartCommand reads back with
	 * getParcelableExtra.
	 */
	public static void sendAddDownload(Context ctx, ApkInfoBean info,
			boolean downloadWifi) {
		Intent i = new Intent(ctx, TutuDownloadService.class);
		i.setAction(ACTION_ADD_DOWNLOAD);
		i.putExtra(EXTRA_DOWNLOAD_WIFI, downloadWifi);
		i.putExtra(EXTRA_DOWN_APP_INFO, info);
		ctx.startService(i);
	}

	/**
	 * Scans the system's running services for this class name and returns false at once on a null
	 * or empty list.
	 */
	public static boolean isRunning(Context ctx) {
        boolean isRunning = false;  
        ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);  
        if (serviceList == null || (serviceList.size() == 0)) {  
            return false;  
        }  
        for (int i = 0; i < serviceList.size(); i++) {  
            if (serviceList.get(i).service.getClassName().equals(
            		TutuDownloadService.class.getName())) {  
                isRunning = true;  
                break;  
            }  
        }  
        return isRunning;  
    }

    /**
     * Counts the tasks whose xUtils state is STARTED by walking indexes 0 up to size minus one.
     */
    private int countStarted() {
        int count = 0;
        for (int i = 0; i < DownloadManager.size(); i++) {
            if (downloadManager.getTask(i).getState() == org.xutils.common.task.AbsTask.State.STARTED) {
                count++;
            }
        }
        return count;
    }
    
    @Override
    public void onDestroy() {
        if (downloadManager != null) {
            try {
                // Downloads are stopped before shutdown. A DbException is only printed, so the
                // rest of the cleanup still runs.
                downloadManager.stopAll();
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }
        UpdateNotifier.getInstance().cancel(6298);
        downloadManager.shutdown();
        super.onDestroy();
    }
}
