/*
 * Keeps an in-memory record of installed packages and tells registered listeners when it changes.
 * A scan task posted to a shared background HandlerThread reads every installed package into an
 * InstalledAppStore, while the package added and removed callbacks edit that store directly under
 * the shared lock. Bound-list notifications go through a MessageTaskQueue, so listeners receive
 * onBindApps on the thread that constructed the manager, not on the scan thread. The initialized
 * flag decides whether a scan queries the package manager again or just re-sends the cached system
 * list.
 */
package com.torbetra.app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.welvelor.android.activity.base.InstalledAppSource;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.InstallAppHelper;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.sevrec.TutuMarketReceiver;

import java.util.ArrayList;
import java.util.List;

public class AppInstallManager implements TutuMarketReceiver.PackageChangeListener, InstalledAppSource {

    private TutuApplication application;
    private InstalledAppStore appCache;
    /**
     * Static and shared by all instances, yet each constructor assigns a new empty list. So
     * addListener and removeListener need an instance to exist first, and registrations made
     * before a later construction are lost.
     */
    private static List<InstalledAppSource.AppListener<InstallAppHelper>> listeners;
    private boolean initialized;
    /**
     * Guards the listener list and the store during package events. It is static so the static
     * listener methods can use it.
     */
    private final static Object lock = new Object();
    /**
     * Started once in the static block. Every scan runs on this one thread in posting order, so a
     * new task starts only after the previous Runnable returns.
     */
    private final static HandlerThread workerThread = new HandlerThread("tutuMarket");
    private final static Handler workerHandler;
    private MessageTaskQueue taskQueue;
    /**
     * The most recent scan, kept so the next startScan can cancel it.
     */
    private AppInstallManager.InstallScanTask scanTask;

    static {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public AppInstallManager(final TutuApplication application) {
        // The queue binds its Handler and idle queue to the current thread's Looper, so the
        // constructor must run on a thread that has one.
        taskQueue = new MessageTaskQueue();
        this.application = application;
        appCache = new InstalledAppStore();
        this.listeners = new ArrayList();
    }

    /**
     * The contains check makes repeated registration of an equal listener a no-op.
     */
    public static void addListener(InstalledAppSource.AppListener listener) {
        synchronized (lock) {
            if(!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    private void notifyAppAdded(final InstallAppHelper app) {

        for (int i = 0; i <listeners.size(); i++) {
            listeners.get(i).onAddApp(app);
        }
    }

    /**
     * Runs from the task queue under the lock, so add and remove calls wait until every listener
     * has been called.
     */
    private void notifyAppsBound(final int type, final List<InstallAppHelper> apps) {
        synchronized (lock) {
            for (int i = 0; i <listeners.size(); i++) {
                listeners.get(i).onBindApps(type,apps);
            }
        }

    }

    private void notifyAppRemoved(final String packageName) {
        for (int i = 0; i <listeners.size(); i++) {
            listeners.get(i).removeApp(packageName);
        }
    }

    public static void removeListener(InstalledAppSource.AppListener listener) {
        synchronized (lock) {
            if(listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    public TutuApplication getApplication() {
        return application;
    }

    /**
     * Returns 3 until a scan has completed and set initialized. After that the store's answer
     * applies: 0 for no matching entry, 1 for the same version, 2 for an older installed version.
     */
    public int getAppStatus(String packageName, String signature, String shortSignature, final int versionCode) {
        return appCache != null && initialized?
                appCache.getVersionStatus(packageName, signature, shortSignature, versionCode): 3;
    }

    /**
     * When the package is in neither list, the store's placeholder name is returned.
     */
    public String getInstalledVersionName(String packageName) {
        String versionName;
        synchronized(lock) {
            versionName = appCache.getVersionName(packageName);
        }
        return versionName;
    }

    public InstalledAppStore getAppCache() {
        return appCache;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onChanged() {

    }

    @Override
    public void onPackageAdded(String packageName) {
        DownloadFacade.getInstance().deleteInstallFile(packageName);
        synchronized(lock) {
            if (appCache == null)
                startScan(false, true);
            else {
                InstallAppHelper app = new InstallAppHelper();
                // The new entry is stored and announced only when getSystemApp returns true for
                // this package; otherwise the event changes nothing.
                if (app.getSystemApp(application, packageName)) {
                    appCache.addApp(app);
                    notifyAppAdded(app);
                }
            }
        }
    }
    @Override
    public void onPackageRemoved(String packageName) {
        synchronized(lock) {
            if(appCache == null)
                startScan(false, true);
            else {
                appCache.removeApp(packageName);
                // Listeners are told even when the package was not in the store.
                notifyAppRemoved(packageName);
            }
        }
    }

    /**
     * The Boolean parameter shadows the field. Passing false clears this.initialized so the next
     * task rereads the package manager, while true keeps the current value. When fromCache is
     * false, it takes the cancelled task's flag. Example: startScan(false, false) after a finished
     * scan sets initialized false, cancels the old task and posts a full rescan.
     */
    public void startScan(boolean fromCache, Boolean initialized) {

        synchronized(lock) {
            if(!initialized)
                this.initialized = initialized;
            if(!fromCache )
                fromCache = cancelScan();
            scanTask = new InstallScanTask(application, fromCache);
            workerThread.setPriority(Thread.NORM_PRIORITY);
            workerHandler.post(scanTask);
        }

    }


    /**
     * Returns the cancelled task's fromCache, or false when there is none. Cancelling only sets a
     * flag that the scan loop checks between packages, so a task already past its loop still
     * finishes.
     */
    private boolean cancelScan() {
        boolean fromCache = false;
        if(scanTask != null) {
            fromCache = scanTask.isFromCache();
            scanTask.cancel();
        }
        return fromCache;
    }

    private class InstallScanTask implements Runnable {
        boolean fromCache;
        private boolean cancelled;
        private Context appContext;

        public InstallScanTask(Context context, boolean fromCache) {
            this.appContext = context.getApplicationContext();
            this.fromCache = fromCache;
        }

        private void scanInstalledApps() {
            PackageManager packageManager = appContext.getPackageManager();
            List<PackageInfo> installedPkgInfos = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            // The store is emptied before the null check and the loop. A null result or a
            // cancelled scan therefore leaves it empty or partly filled, with no bind notification
            // queued.
            appCache.clearAll();

            if (installedPkgInfos == null)
                return;
            int count = installedPkgInfos.size();
            for (int i = 0; i < count; i++) {
                if(cancelled)
                    return;
                // The app's own package is never recorded.
                if(installedPkgInfos.get(i).packageName.equals(appContext.getPackageName()))
                    continue;
                InstallAppHelper app = new InstallAppHelper(appContext, packageManager, installedPkgInfos.get(i));
                appCache.addApp(app);
            }
            // Only system apps are bound, as type 1. The Runnable reads the list when the queue
            // runs it, not at the moment it is queued.
            taskQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    notifyAppsBound(1, appCache.systemApps);
                }
            });

        }

        private void runScan() {

            // initialized is the outer manager's field. Once a full scan has succeeded, later
            // tasks only re-send the cached system list.
            if(initialized && appCache != null)
            {
                taskQueue.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        notifyAppsBound(1, appCache.systemApps);
                    }
                });
            }else{
                scanInstalledApps();
                // A cancel that arrived during the scan keeps initialized false, so the replacing
                // task does its own full scan.
                synchronized(this) {
                    if(cancelled)
                        return;
                    initialized = true;
                }
            }


        }

        public void cancel() {
            synchronized(this) {
                cancelled = true;
                notify();
            }
        }

        boolean isFromCache() {
            return fromCache;
        }

        @Override
        public void run() {
            synchronized(lock) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            }
            runScan();
        }
    }
}
