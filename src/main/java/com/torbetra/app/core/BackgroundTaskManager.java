/*
 * Clears and recreates the shared cache directory on a background thread and brackets the work
 * with EventBus messages. EVENT_BEGIN is posted on the caller's thread before the job is queued.
 * EVENT_END is posted from the worker once the directory exists again.
 */
package com.torbetra.app.core;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.util.FileUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import app.event.bus.model.EventMessage;

public class BackgroundTaskManager {
    public static final int EVENT_BEGIN = 0;
    public static final int EVENT_END = 1;
    private static BackgroundTaskManager instance;
    /**
     * A single thread, so overlapping startSync calls run their clear-and-recreate jobs one after
     * another, each followed by its own end event.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private BackgroundTaskManager() {
    }

    public static BackgroundTaskManager getInstance() {
        if (instance == null)
            synchronized (BackgroundTaskManager.class) {
                instance = new BackgroundTaskManager();
            }
        return instance;
    }

    public void startSync() {
        EventBus.getDefault().post(new EventMessage(EVENT_BEGIN));
        executor.execute(new Runnable() {
            public void run() {
                FileUtils.clearDir(AppConstants.CACHE_DIR);
                FileUtils.ensureDir(AppConstants.CACHE_DIR);
                EventBus.getDefault().post(new EventMessage(BackgroundTaskManager.EVENT_END));
            }
        });
    }
}
