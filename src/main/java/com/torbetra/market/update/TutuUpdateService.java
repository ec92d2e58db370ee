/*
 * Runs an Android service that checks the server for a newer build of this app and routes
 * update-related actions. The three static starters launch it with no action, the check action or
 * the click action. On API 26 and above they use startForegroundService, so onCreate and
 * onStartCommand both put the service in the foreground with a blank notification. A check action
 * calls the API client, whose callback parses the JSON into a TutuUpdateBean. The bean's version
 * code and name are stored in SystemShared, an update notification may be shown, and the bean is
 * posted on EventBus.
 */
package com.torbetra.market.update;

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

import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.market.activity.TutuMainActivity;
import com.torbetra.market.activity.TutuNewVersionActivity;
import com.torbetra.market.notify.NotificationHelper;
import com.torbetra.market.update.bean.TutuUpdateBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TutuUpdateService extends Service{
    public static final String ACTION_CHECK_UPDATE = "com.torbetra.market.CHECK_UPDATE";
    public static final String ACTION_CLICK_UPDATE = "com.torbetra.market.CLICK_UPDATE";
    public static final String EXTRA_UPDATE_INFO = "extra_update_info";
    /**
     * No starter below sets this action; onStartCommand forwards it to the main activity.
     */
    public static final String ACTION_OPEN_DOWNLOAD_UPDATE = "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE";
    /**
     * Used as both the id and the user-visible name of the notification channel.
     */
    private String channelId = "TutuApp";
    private String channelName = "TutuApp";
    private static Object lock = new Object();
    private NotificationManager notificationManager;
    /**
     * Starts the service without an action, so onStartCommand only refreshes the foreground
     * notification and dispatches nothing.
     */
    public static void startUpdateService(Context context) {
        Intent intent = new Intent(context,TutuUpdateService.class);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }

    public static void startCheckService(Context context) {
        Intent intent = new Intent(context,TutuUpdateService.class);
        intent.setAction(ACTION_CHECK_UPDATE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }
    public static void startClickService(Context context) {
        Intent intent = new Intent(context,TutuUpdateService.class);
        intent.setAction(ACTION_CLICK_UPDATE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The notification id is the current time modulo 10000 plus one, so it falls in
            // 1–10000; for example, 123456789 ms gives 6790.
            startForeground((int) (System.currentTimeMillis() % 10000) + 1, buildForegroundNotification());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeated here because onCreate runs once per instance, while every
            // startForegroundService call needs a matching startForeground; each call picks a new
            // id the same way onCreate does.
            startForeground((int) (System.currentTimeMillis() % 10000) + 1, buildForegroundNotification());
        }
        // A null intent arrives when the system restarts the service after killing it, which the
        // default return value of super.onStartCommand allows.
        if (intent!=null){
            String action = intent.getAction();
            if (StringUtils.isEqual(action, ACTION_CHECK_UPDATE)) {
                requestUpdate();
            }else if (StringUtils.isEqual(action, ACTION_CLICK_UPDATE)) {
                // The bean read from EXTRA_UPDATE_INFO is passed unchanged to the update activity.
                TutuUpdateBean updateBean = intent.getParcelableExtra(EXTRA_UPDATE_INFO);
                TutuNewVersionActivity.StartTutuUpdateActivity(getApplicationContext(),updateBean);
            }else if (StringUtils.isEqual(action, ACTION_OPEN_DOWNLOAD_UPDATE)){
                // A fresh intent carrying only the action goes to the main activity; no extras
                // from the incoming intent are copied.
                Intent mainIntent = new Intent();
                mainIntent.setAction(ACTION_OPEN_DOWNLOAD_UPDATE);
                TutuMainActivity.startMainActivity(getBaseContext(), mainIntent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification buildForegroundNotification()
    {
        // Also stores the manager in the field. Creating a channel whose id already exists with
        // the same settings does nothing, so repeated calls reuse one channel.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
        // The notification gets no icon, title or text; it only satisfies the foreground
        // requirement.
        Notification.Builder builder = new Notification.Builder(this, channelId);
        return builder.build();
    }
    void requestUpdate(){
        TutuApiClient.getInstance().checkTutuVersion(new JsonCallback() {
            @Override
            public void onResponse(int ret, JSONObject resultResponse, String errorMsg) {
                Log.e("checkTutuUpdate", "onResponse: "+resultResponse);
                // A ret of 1 counts as success; any other value shows errorMsg as a toast and
                // stores nothing.
                if (ret == 1) {
                    handleUpdateResponse(resultResponse);
                } else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), errorMsg);
                }
            }
        });
    }
    void handleUpdateResponse(JSONObject data){
        // A null response still yields a default bean, which is saved and posted below.
        TutuUpdateBean entity = new TutuUpdateBean();
        if (data != null){
            // org.json's optInt and optString return 0 and an empty string for missing keys, so an
            // absent update_state means no notification.
            entity.setUpdateState(data.optInt("update_state"));
            entity.setUrl(data.optString("url"));
            entity.setFileSize(data.optString("fileSize"));
            entity.setVersion(data.optString("version"));
            entity.setNewFunction(data.optString("newFunction"));
            entity.setVersionCode(data.optInt("version_code"));
            entity.setForciblyUpdate(data.optInt("is_forcibly_update"));
        }
        SystemShared.saveValue(getApplicationContext(),"tutu_top_version",entity.getVersionCode());
        String version = entity.getVersion();
        // Stores an empty string whenever the version name is null or empty, so the preference
        // always holds a string.
        if (StringUtils.isEmpty(version)){
            SystemShared.saveValue(getApplicationContext(),"tutu_top_versionname","");
        }else {
            SystemShared.saveValue(getApplicationContext(),"tutu_top_versionname",version);
        }
        // Example: update_state 1 with fileSize "12M" shows the notification; update_state 1 with
        // a blank fileSize, or update_state 0, shows none.
        if (entity.getUpdateState() > 0) {
            String fileSize = entity.getFileSize();
            if (!StringUtils.isBlank(fileSize)) {
                NotificationHelper.getInstance().showUpdateNotification(entity);
            }
        }
        // Posted for every successful response, whether or not an update exists, so subscribers
        // must check the state themselves.
        EventBus.getDefault().post(entity);
    }
}
