package com.seldato.droid.tutu;

import com.android.weiphone.droid.util.StartupTasks;

/**
 * Background clean-up: removes parts of transfers that were cut off.
 */
public class WorkerThread extends Thread {

    private final WeDroidApplication application;

    public WorkerThread(WeDroidApplication application) {
        super("wedroid-worker");
        this.application = application;
    }

    @Override
    public void run() {
        StartupTasks.run();
    }
}
