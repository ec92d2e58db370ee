package com.ralnorio.common.device.executor;

import app.download.DownloadRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the ad SDK's background work: downloads (several at once) and queued small requests
 * such as icons (one after another).
 */
public final class TaskExecutor {
    private static TaskExecutor instance;
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void enqueue(DownloadRequest request) {
        queue.execute(request);
    }
}
