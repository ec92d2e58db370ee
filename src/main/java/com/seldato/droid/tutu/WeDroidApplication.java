/*
 * Application object that keeps the process-wide state of the WeDroid screens: client entries
 * keyed by address, last messages, settings, the current activity and a refresh timer. onCreate
 * readies the shared downloader, image loader and context holder, publishes the instance and
 * starts the background service; getInstance builds an equivalent instance over the held context
 * instead. Most methods are thin wrappers that send broadcasts or start services and activities
 * through this object's context, so they need a base context attached first. The timer methods
 * pair up: restartTimer replaces any running timer and stopTimer cancels it.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.android.weiphone.droid.explorer.entry.ClientEntry;
import com.android.weiphone.droid.explorer.req.objs.Update;
import com.android.weiphone.droid.util.AppInfo;
import com.android.weiphone.droid.util.DeviceInfoCollector;
import com.android.weiphone.droid.util.StartupTasks;
import com.seldato.android.common.download.FileDownloader;
import com.seldato.android.common.image.ImageLoader;
import com.seldato.core.app.ContextHolder;
import com.dalnevo.android.api.ApiClient;
import com.dalnevo.utils.qrcode.view.LoadingDialog;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide state shared by every component. The static instance is set in onCreate, or made by
 * getInstance on first use when this class is not the process's Application.
 */
public class WeDroidApplication extends Application
{
    /**
     * Read by getInstance and startMoveDataActivity; assigned in onCreate or, if that never ran,
     * by getInstance.
     */
    private static WeDroidApplication instance;
    public WeDroidApplication()
    {
        // AppSettings is made here, before attachBaseContext has run, on both the onCreate and the
        // getInstance path.
        settings = new AppSettings(this);
    }

    public String statusText = "";
    private int width;
    private int height;
    /**
     * Raw map from ClientEntry.getKey() to the ClientEntry itself; getEntry, getEntryValue,
     * updateEntry and removeEntry cast values back to ClientEntry.
     */
    private HashMap entries = new HashMap();
    /**
     * Within this class it is only ever set to true, by enableTimer and restartTimer.
     */
    boolean timerEnabled = true;

    /**
     * The process's Application is another class, so on first use one is made over the application
     * context (ContextHolder) and readied like onCreate does, without the service start.
     */
    public static WeDroidApplication getInstance() {
        if (instance == null) {
            WeDroidApplication application = new WeDroidApplication();
            android.content.Context context = ContextHolder.getInstance().getContext();
            // Needed so that context calls on this hand-made object, such as sendBroadcast or
            // startActivity, have a base context to delegate to.
            application.attachBaseContext(context);
            android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width and height are the display's size in pixels.
            application.setSize(metrics.widthPixels, metrics.heightPixels);
            new AppInitializer(application);
            // Assigned last, after the size and the AppInitializer setup.
            instance = application;
        }
        return instance;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * Returns null when no entry has that key.
     */
    public final ClientEntry getEntry(String key) {
        return (ClientEntry)entries.get(key);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Writes straight into the shared AppSettings object, so every holder of getSettings() sees
     * the new values.
     */
    public final void setSettings(int first, int second, int third, String text) {
        settings.first = first;
        settings.second = second;
        settings.third = third;
        settings.text = text;
    }

    public final AppSettings getSettings() {
        return settings;
    }

    private Intent serviceIntent;
    private Timer timer;
    private Activity currentActivity;

    public HashMap infoMap = new HashMap();
    public HashMap cacheMap = new HashMap();
    protected AppSettings settings;
    private AppInfo appInfoLoader;

    public final void requestAccept(String ip) {
        ClientEntry entry = new ClientEntry(ip, "");
        // A repeat request for the same address replaces the old entry with a fresh one whose
        // value is empty.
        if(entries.get(entry.getKey()) != null)
            entries.remove(entry.getKey());
        entries.put(entry.getKey(), entry);
        Intent intent = new Intent("com.android.weiphone.droid.action.REQ_ACCEPT");
        intent.putExtra("request_ip", ip);
        // Only receivers holding the WD_RECEIVER permission get this broadcast; request_ip carries
        // the address as passed in.
        sendBroadcast(intent, "com.android.weiphone.droid.permission.WD_RECEIVER");
    }

    public final void enableTimer() {
        timerEnabled = true;
    }

    public final void startMoveDataActivity(String manufacturer,String model,String version,String os,String batteryLevel,String imei) {
        // Uses the static instance as the context, so instance must already be set by onCreate or
        // getInstance.
        Intent intent = new Intent(instance, AcceptMoveDataActivity.class);
        // startActivity called from a non-Activity context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须
        JSONObject json = new JSONObject();
        // Each null argument becomes "", so the receiving screen always finds all six keys; for
        // example, a null imei is sent as "imei":"". If a put still fails, the error is printed
        // and the intent goes out with the keys put so far.
        try {
        	json.put("manufacturer", manufacturer!=null?manufacturer:"");
        	json.put("model", model!=null?model:"");
        	json.put("osVersion", version!=null?version:"");
        	json.put("os", os!=null?os:"");
        	json.put("batteryLevel", batteryLevel!=null?batteryLevel:"");
        	json.put("imei", imei!=null?imei:"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        intent.putExtra("move_data_phone", json.toString());
        startActivity(intent);
    }
    
    
    public final void removeEntry(String key) {
        // The entry is marked state 0 before removal, so code still holding it sees it as ended;
        // an unknown key does nothing.
        if(entries.get(key) != null)
        {
            ((ClientEntry)entries.get(key)).setState(0);
            entries.remove(key);
        }
    }

    public final void restartTimer() {
        // Cancelling first keeps at most one timer; a new Timer is needed because a cancelled
        // java.util.Timer cannot schedule again.
        stopTimer();
        timerEnabled = true;
        timer = new Timer();
        // The first run is immediate, then one follows every 60000 ms, that is once a minute.
        timer.schedule(new RefreshTask(this), 0L, 60000L);
    }

    public final String getEntryValue(String key) {
        // Returns "" rather than null for an unknown key.
        if(entries.get(key) != null)
            return ((ClientEntry)entries.get(key)).getValue();
        else
            return "";
    }

    public final void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public final void checkUpdate(Activity activity,boolean show_no_update_prompt)
    {
        // Builds the request body: begin, put the installed version code, end, and then toString
        // gives the text sent to checkUpdate.
        DeviceInfoCollector bundler=DeviceInfoCollector.getInstance();
        bundler.begin();
        bundler.put("version_code", AppInfo.getInstance().getVersionCode());
        bundler.end();
        // The dialog is always created for this activity but shown only for a user-asked check, so
        // automatic checks show nothing while waiting.
        LoadingDialog.getInstance().create(activity, "正在检查更新，请稍候...");
        if (show_no_update_prompt)
        	LoadingDialog.getInstance().show();
        // The answer arrives later through UpdateCallback, built with this application and the
        // prompt flag.
        ApiClient.getInstance(activity).checkUpdate(bundler.toString(),  new UpdateCallback(this,show_no_update_prompt));
    }

    // Parses the update-check response and opens UpdateActivity when a newer version exists
    static void handleUpdateResult(WeDroidApplication application, String response, boolean show_no_update_prompt) {
        try {
            // A missing key or bad JSON throws JSONException and falls to the catch, which shows
            // the failure toast only when prompts are on.
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            String info = json.getString("info");
            // status is compared without case, so "SUCCESS" also counts.
            if (status.equalsIgnoreCase("success")) {
                // info is itself a JSON string and is parsed a second time; e.g.
                // {"status":"success","info":"{\"update_state\":1,...}"} opens UpdateActivity,
                // while update_state 0 leads at most to the no-update toast.
                JSONObject infoJson = new JSONObject(info);
                if (infoJson.getInt("update_state") == 1) {
                    Update update = new Update();
                    update.setVersion(infoJson.getString("version"));
                    update.setNewFunction(infoJson.getString("newFunction"));
                    update.setFileSize(infoJson.getString("fileSize"));
                    update.setUrl(infoJson.getString("url"));
                    Intent intent = new Intent(application.getBaseContext(), UpdateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("update", update);
                    application.startActivity(intent);
                } else if (show_no_update_prompt) {
                    Toast.makeText(application, "没有发现新版本，已经是最新版!", Toast.LENGTH_SHORT).show();
                }
            } else if (show_no_update_prompt) {
                // On a non-success status, info is shown as the message text.
                Toast.makeText(application, info, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            if (show_no_update_prompt) {
                Toast.makeText(application, R.string.wd_update_check_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * key must already be in entries: for an unknown key get returns null and the setState call
     * throws NullPointerException. State 1 is set before the value.
     */
    public final void updateEntry(String key, String value) {
        ((ClientEntry)entries.get(key)).setState(1);
        ((ClientEntry)entries.get(key)).setValue(value);
    }

    public final void stopTimer() {
        // The null check makes repeated calls harmless, and clearing the field leaves no cancelled
        // timer behind for restartTimer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void sendClientBreak() {
        Intent intent = new Intent("com.android.weiphone.droid.action.CLIENT_BREAK");
        sendBroadcast(intent, "com.android.weiphone.droid.permission.WD_RECEIVER");
    }

    public final void startAppService() {
        // serviceIntent is only assigned in onCreate, so startAppService and stopAppService need
        // onCreate to have run on this instance.
        startService(serviceIntent);
    }

    public final void stopAppService() {
        stopService(serviceIntent);
    }

    public final void sendStartKc() {
        // Unlike requestAccept and sendClientBreak, these broadcasts carry no receiver permission.
        sendBroadcast(new Intent("com.android.tutuapp.wedroid.start_kc"));
    }

    public final void sendFinishKc(String model) {
        Intent intent = new Intent("com.android.tutuapp.wedroid.finish_kc");
        // Only "%20" is decoded, e.g. "Galaxy%20S3" becomes "Galaxy S3". model must not be null.
        intent.putExtra("model", model.replaceAll("%20", " "));
        sendBroadcast(intent);
    }

    public final void sendEndKc() {
        sendBroadcast(new Intent("com.android.tutuapp.wedroid.end_kc"));
    }

    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    public final void sendUninstall(String packageName) {
        Intent intent = new Intent("com.android.tutuapp.droid.uninstall");
        intent.putExtra("uninstall_package", packageName);
        sendBroadcast(intent);
    }

    public final void sendRepet(String packageName) {
        Intent intent = new Intent("com.android.tutuapp.droid.repet");
        intent.putExtra("repet_package", packageName);
        sendBroadcast(intent);
    }
    public final void sendInstall(String packageName) {
        Intent intent = new Intent("com.android.tutuapp.droid.install");
        intent.putExtra("install_package", packageName);
        sendBroadcast(intent);
    }

    /** Address of the phone this one gives its data to; "" for none. */
    public String connectedClient = "";
    private android.content.pm.PackageInfo appInfo;

    public final void setAppInfo(android.content.pm.PackageInfo info) {
        appInfo = info;
    }

    public final android.content.pm.PackageInfo getAppInfo() {
        // Falls back to AppInfoLoader on each call while no info has been set; the fallback result
        // is not stored here.
        return appInfo != null ? appInfo : com.android.weiphone.droid.util.AppInfoLoader.getInstance().getAppInfo();
    }

    /** The WeDroid screens hear the wifi state each minute (RefreshTask) while listening. */
    public final void startListening() {
        restartTimer();
    }

    public final void stopListening() {
        stopTimer();
    }

    public final void setServerActivity(Activity activity) {
        setCurrentActivity(activity);
    }

    /**
     * Starts the web service and shows its address on the server screen. Started by the screen on its
     * own (userAsked false) only when the auto start setting is on.
     */
    public final void startServer(WDServerActivity activity, boolean userAsked) {
        // An automatic start goes ahead only when getAutoStart returns 1; a user request skips the
        // check.
        if (!userAsked && com.android.weiphone.droid.config.NetworkInfoHelper.getInstance(this).getAutoStart() != 1) {
            return;
        }
        startService(new Intent(this, com.android.weiphone.droid.explorer.WebService.class));
        // loadServerAddress runs right after startService returns, and startService only asks for
        // the service to be started.
        WDServerActivity.loadServerAddress(activity);
    }

    public final void releaseServer() {
        // Teardown order: stop the web service, forget the client, stop the refresh timer, then
        // drop the screen reference.
        stopService(new Intent(this, com.android.weiphone.droid.explorer.WebService.class));
        connectedClient = "";
        stopListening();
        setCurrentActivity(null);
    }

    /** Keeps the last message of each address; statusText is the latest. */
    public final void dispatchMessage(int type, int state, String address, String content) {
        // A later message from the same address overwrites its earlier one in infoMap.
        infoMap.put(address, content);
        statusText = content;
    }

    /**
     * Each call starts a new WorkerThread, and nothing here stops an earlier one.
     */
    public final void startWorker() {
        (new WorkerThread(this)).start();
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        // ContextHolder is initialised here from the base context, and getInstance relies on it
        // holding a context.
        FileDownloader.getInstance().init(getBaseContext()).setDefaultPath(".tutu/cache/");
        ImageLoader.init(getBaseContext());
        ContextHolder.getInstance().init(getBaseContext());
        instance = this;
        serviceIntent = new Intent("com.android.weiphone.droid.explorer.WD");
        // prepare is called before run.
        StartupTasks.prepare();
        StartupTasks.run();
        // The same setup getInstance does, run here once the service intent exists.
        new AppInitializer(this);
        appInfoLoader = AppInfo.getInstance();
        // The background service starts last, after every shared helper is ready.
        startService(serviceIntent);
    }
}
