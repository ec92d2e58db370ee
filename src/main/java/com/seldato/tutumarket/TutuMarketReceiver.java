/*
 * Turns broadcasts into callbacks and events. Package installs and removals go to EventBus and the
 * static PackageListener list, download progress goes to the DownloadProgressListener list,
 * connectivity changes become NetworkEvent posts, and a locale change restarts MainActivity with
 * an exit flag. Static register and unregister keep at most one dynamically registered instance
 * per Context, filtered to the download progress action. Every received broadcast first starts
 * TutuMarketService, and an installed package with a matching download task is also reported
 * through AdConfigApi.
 */
package com.seldato.tutumarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldato.android.http.AdConfigCallback;
import com.seldato.android.log.Logger;
import com.seldato.tutu.http.api.AdConfigApi;
import com.seldato.tutu.market.download.DownloadManager;
import com.seldato.tutu.market.download.DownloadTask;
import com.seldato.tutu.model.AppConfig;
import com.seldato.tutu.model.PackageEvent;
import com.seldato.tutumarket.service.AppStateManager;
import com.seldato.tutumarket.service.NetworkEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * description：应用市场广播管理
 */

public class TutuMarketReceiver extends BroadcastReceiver {

    /**
     * Package callbacks, chosen in dispatchPackageEvent by its action string.
     */
    public interface PackageListener {
        public void onPackageAdded(String packageName);

        public void onPackageRemoved(String packageName);

        public void onPackageChanged();
    }

    /**
     * Within this class only onDownloadProgress is invoked, from dispatchProgress.
     */
    public interface DownloadProgressListener {
        public void onDownloadStarted(String downloadId);

        public void onDownloadPaused(String downloadId, String message);

        public void onDownloadProgress(String downloadId, int newProgress);

        public void onDownloadFinished(String downloadId);

        public void onDownloadFailed(String downloadId, String message);
    }

    public static final String EXTRA_DOWNLOAD_PROGRESS = "extra_download_progress";
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    public static final String ACTION_DOWNLOAD_PROGRESS = "com.android.tutu.market.intent.action.DOWNLOAD_PROGRESS";
    /**
     * Keyed by the Context given to register, so a Context is never registered twice and
     * unregister can find the instance to pass to unregisterReceiver.
     */
    private static HashMap<Context, TutuMarketReceiver> receivers = new HashMap<Context, TutuMarketReceiver>();

    /**
     * Both listener lists are static, so every receiver instance dispatches to the same listeners.
     */
    private static List<PackageListener> packageListeners = new ArrayList<PackageListener>();
    private static List<DownloadProgressListener> progressListeners = new ArrayList<DownloadProgressListener>();

    public static void register(Context context) {
        if (!receivers.containsKey(context)) {
            TutuMarketReceiver receiver = new TutuMarketReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(TutuMarketReceiver.ACTION_DOWNLOAD_PROGRESS);
            context.registerReceiver(receiver, filter);
            receivers.put(context, receiver);
        }
    }

    public static void unregister(Context context) {
        // Removing before unregistering means a second call for the same Context finds nothing and
        // skips unregisterReceiver.
        TutuMarketReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public static void addPackageListener(PackageListener listener) {
        // Duplicates are ignored, so a listener added twice is still called once per event.
        if (!packageListeners.contains(listener)) {
            packageListeners.add(listener);
        }
    }

    public static void removePackageListener(PackageListener listener) {
        if (packageListeners.contains(listener)) {
            packageListeners.remove(listener);
        }
    }

    public static void addProgressListener(DownloadProgressListener listener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public static void removeProgressListener(DownloadProgressListener listener) {
        if (progressListeners.contains(listener)) {
            progressListeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every broadcast before the action checks, including actions no branch handles.
        TutuMarketService.start(context);
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            Intent i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's Context is not an Activity.
            i.putExtra("exit_app", true);
            context.startActivity(i);
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data string has the form "package:<name>"; the replace below turns
            // "package:com.example.game" into "com.example.game".
            String packageName = intent.getDataString();

            PackageEvent event = new PackageEvent();
            event.action = Intent.ACTION_PACKAGE_ADDED;

            // The install report is sent before bus subscribers and listeners are told.
            reportInstall(context, packageName.replace("package:", ""));
            dispatchPackageEvent(event, "add", packageName.replace("package:", ""));
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString();

            PackageEvent event = new PackageEvent();
            event.action = Intent.ACTION_PACKAGE_REMOVED;

            dispatchPackageEvent(event, "remove", packageName.replace("package:", ""));
        } else if (intent.getAction().equals(ACTION_DOWNLOAD_PROGRESS)) {
            String downloadId = intent.getStringExtra(EXTRA_DOWNLOAD_ID);
            // A missing progress extra counts as 0.
            int progress = intent.getIntExtra(EXTRA_DOWNLOAD_PROGRESS, 0);

            dispatchProgress("progress", downloadId, progress, "");
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();

            NetworkEvent networkEvent = new NetworkEvent();
            // The wifi flag is only set when connected; otherwise it keeps NetworkEvent's default.
            if (info != null && info.isConnected()) {
                networkEvent.connected = true;
                networkEvent.wifi = (info.getType() == ConnectivityManager.TYPE_WIFI);
                EventBus.getDefault().post(networkEvent);
            } else {
                networkEvent.connected = false;
                EventBus.getDefault().post(networkEvent);
            }

        }
    }

    public void dispatchProgress(String action, String downloadId, int progress, String errorMsg) {
        // Iterates under the list's lock and skips null entries; onReceive always passes the
        // action "progress".
        synchronized (progressListeners) {
            for (DownloadProgressListener listener : progressListeners) {
                if (listener != null) {
                    if (action.equals("progress")) {
                        listener.onDownloadProgress(downloadId, progress);
                    } else if (action.equals("remove")) {

                    } else if (action.equals("changed")) {

                    }
                }
            }
        }

    }

    public void dispatchPackageEvent(PackageEvent event, String action, String packageName) {
        // The bus post goes out before the direct listeners run, and AppStateManager is refreshed
        // last, after every listener.
        event.packageName = packageName;
        EventBus.getDefault().post(event);
        for (PackageListener listener : packageListeners) {
            if (listener != null) {
                if (action.equals("add")) {
                    listener.onPackageAdded(packageName);
                } else if (action.equals("remove")) {
                    listener.onPackageRemoved(packageName);
                } else if (action.equals("changed")) {
                    listener.onPackageChanged();
                }
            }
        }

        AppStateManager.getInstance().refresh();
    }

    /**
     * 安装后的上报
     */
    private void reportInstall(Context context, String packageName) {
        // Only packages tied to a download task are reported, using that task's app id.
        DownloadTask task = DownloadManager.getTaskByPackage(packageName);
        if (task != null) {
            // AdConfigApi is initialised if it is not yet, and initialised again while the app
            // config is not loaded, before the report is sent.
            if (!AdConfigApi.getInstance().initialized) {
                AdConfigApi.getInstance().init(context);
            }
            if (!AppConfig.getInstance().isLoaded()) {

                AdConfigApi.getInstance().init(context);
            }
            // Errors and failures are only logged; a successful reply is ignored.
            AdConfigApi.getInstance().report(task.getAppId(), (Object) "count_install", new AdConfigCallback() {

                @Override
                public void onError(String reason) {
                    Logger.log(reason);
                }

                @Override
                public void onSuccess(JSONObject value) {
                }

                @Override
                public void onFailure(String reason) {
                    Logger.log(reason);
                }

            });
        }
    }
}
