/*
 * Listens for package installs and removals and for connectivity changes, then updates download
 * tasks and tells the rest of the app through static listeners and EventBus. register() keeps one
 * receiver per Context in a static map, and unregister() removes it again. An install reports a
 * count to the server when the package maps to a known app id, then deletes matching download
 * tasks that pass a status check. A removal deletes every task for the package. A network change
 * resumes waiting downloads on Wi-Fi and calls requeuePausedTasks otherwise.
 */
package com.torbetra.market.sevrec;

import app.event.bus.bean.NetworkChangeEvent;
import app.event.bus.bean.PackageEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.user.bean.LoginState;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TutuMarketReceiver extends BroadcastReceiver {
    /**
     * Keyed by the Context that registered, so a second register() with the same Context does
     * nothing; the map holds each Context until unregister() is called with it.
     */
    private static HashMap<Context, TutuMarketReceiver> receivers = new HashMap<>();
    public static final String DOWNLOAD_PROGRESS_ACTION = "com.android.tutu.market.intent.action.DOWNLOAD_PROGRESS";

    /**
     * One list shared by every receiver instance; dispatchPackageEvent notifies its entries in the
     * order they were added.
     */
    private static List<PackageChangeListener> listeners = new ArrayList<>();


    /**
     * Sends an install count only when DownloadFacade knows an app id for the package; an empty
     * lookup skips all network setup. NetClient is initialized on each report, and DeviceInfo only
     * when it is not yet initialized, before countInstall runs.
     */
    private void reportInstall(final Context context, String packageName) {

        final String appid = DownloadFacade.getInstance().findAppIdByPackage(packageName);

        if (!StringUtils.isEmpty(appid)) {

            NetClient.getInstance().init(context, "https://api.appstore.example");

            if (!DeviceInfo.getInstance().isInitialized()) {
                DeviceInfo.getInstance().init(context);
            }

            TutuApiClient.getInstance().countInstall(appid, new JsonCallback());
        }
    }

    /**
     * Registers the same instance under three filters, so one onReceive serves package,
     * connectivity and download actions alike.
     */
    public static void register(Context context) {
        if (!receivers.containsKey(context)) {
            TutuMarketReceiver receiver = new TutuMarketReceiver();
            IntentFilter pInstallFilter = new IntentFilter();
            pInstallFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            pInstallFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            pInstallFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, and a filter without this data scheme would
            // not match them.
            pInstallFilter.addDataScheme("package");
            context.registerReceiver(receiver, pInstallFilter);
            //网络监听
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            //下载广播
            context.registerReceiver(receiver, new IntentFilter(DOWNLOAD_PROGRESS_ACTION));

            receivers.put(context, receiver);
        }
    }

    /**
     * Adding the same listener again is ignored, because contains() uses equals().
     */
    public static void addListener(PackageChangeListener packageChangeListener) {
        if (!listeners.contains(packageChangeListener)) {
            listeners.add(packageChangeListener);
        }
    }

    /**
     * An unknown Context is a no-op; for a known one, a single unregisterReceiver call drops all
     * three filter registrations.
     */
    public static void unregister(Context context) {
        TutuMarketReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public static void removeListener(PackageChangeListener packageChangeListener) {
        if (listeners.contains(packageChangeListener)) {
            listeners.remove(packageChangeListener);
        }
    }


    /**
     * The kind string picks the callback: "add", "remove" or "changed". Any other value calls no
     * listener, but the event is still posted. A null kind throws. Listeners must not add or
     * remove themselves from inside a callback, because ArrayList iteration would then throw. The
     * event gets the bare package name before it is posted.
     */
    public void dispatchPackageEvent(PackageEvent event, String add, String data) {

        for (PackageChangeListener listener : listeners) {
            if (listener != null) {
                if (add.equals("add")) {
                    listener.onPackageAdded(data);
                } else if (add.equals("remove")) {
                    listener.onPackageRemoved(data);
                } else if (add.equals("changed")) {
                    listener.onChanged();
                }
            }
        }
        event.setPackageName(data);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e( "121212121", "onReceive1: " + intent.getAction());
        // Assumes every received intent has an action.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

            // The data string has the form "package:com.example.app"; the replace calls below
            // strip the prefix to give "com.example.app".
            String packageName = intent.getDataString();

            Log.e( "121212121", "onReceive2: " + packageName);

            PackageEvent event = new PackageEvent();
            event.setAction(Intent.ACTION_PACKAGE_ADDED);

            // Reports the install before listeners and EventBus subscribers are told about it.
            reportInstall(context,packageName.replace("package:", ""));

            dispatchPackageEvent(event, "add", packageName.replace("package:", ""));
            for (DownloadInfo task : DownloadFacade.getInstance().getAllTasks()) {

                // Computed for every task, including tasks whose package does not match the
                // installed one.
                final int type = TutuApplication.getInstance().getTutuModel().getAppStatus(task.getPackageName(), task.getOfficialSign(), task.getAppSign(), task.getVersionCode());
                // Takes the text after the last colon; for "package:com.example.app" that is
                // "com.example.app", the same result as the replace above.
                String pkg = packageName.substring(packageName.lastIndexOf(":") + 1);

                Log.e( "121212122", "onReceive3: " +pkg+"======"+task.getPackageName()+"======"+task.getStatus()+"====" + type +"====="+ task.getVersionCode()+StringUtils.isEqual(packageName, task.getPackageName())+"======"+(task.getStatus() == 5)+"===="+(type != 1));

                if (StringUtils.isEqual(pkg, task.getPackageName())) {
                    // A task is deleted only when all three hold: same package, status 5, and
                    // getAppStatus not returning 1.
                    if (task.getStatus() == 5) {
                        if (type != 1) {
                            Log.e( "121212124", "onReceive3: " +task.getPackageName()+"======"+task.getStatus()+"====" + type +"====="+ task.getVersionCode());
                            DownloadFacade.getInstance().deleteTask(context, task.getDownloadUrl());
                        }
                    }

                }

            }
            //用户信息
            EventBus.getDefault().post(new LoginState(0, true, packageName));

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString();
            PackageEvent event = new PackageEvent();
            event.setAction(Intent.ACTION_PACKAGE_REMOVED);


            dispatchPackageEvent(event, "remove", packageName.replace("package:", ""));
            Log.e("TAG", "onReceive: " + DownloadFacade.getInstance().getAllTasks().size());
            // On removal, every task for that package is deleted whatever its status.
            for (DownloadInfo task : DownloadFacade.getInstance().getAllTasks()) {
                if (StringUtils.isEqual(packageName.replace("package:", ""), task.getPackageName())) {
                    DownloadFacade.getInstance().deleteTask(context, task.getDownloadUrl());
                }
            }
            // Passes the raw data string, which still starts with "package:".
            EventBus.getDefault().post(new LoginState(1, true, packageName));

        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//网络状态的变化

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Returns null when no network is active, which leads into the disconnected branch.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            NetworkChangeEvent event = new NetworkChangeEvent();

            if (networkInfo != null && networkInfo.isConnected()) {

                event.setConnected(true);

                // Only TYPE_WIFI counts as Wi-Fi; mobile or any other connected type takes the
                // else branch.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//判断当前网络是3G/2G还是WIFI

                    event.setWifi(true);

                    DownloadFacade.getInstance().resumeAllWaiting();//恢复下载任务

                } else {//非wifi下载转暂停

                    event.setWifi(false);

                    DownloadFacade.getInstance().requeuePausedTasks();//暂停下载任务
                }
            } else {//非wifi下载转暂停

                // setWifi is not called here, so the event keeps its default Wi-Fi value.
                event.setConnected(false);

                DownloadFacade.getInstance().requeuePausedTasks();//暂停下载任务
            }
            // Posted for every connectivity change, whether connected or not.
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Called on the thread that runs onReceive; the package methods receive the name without the
     * "package:" prefix.
     */
    public interface PackageChangeListener {
        void onPackageAdded(String s);

        void onPackageRemoved(String s);

        void onChanged();
    }

}
