/*
 * Singleton SchedulerProvider backed by RxJava: IO work goes to Schedulers.io and main-thread work
 * to the Android main-thread scheduler. applySchedulers combines them so that subscription work
 * runs on the IO scheduler and downstream items are delivered on the main thread.
 */
package com.welvelor.android.scheduler;

import androidx.annotation.NonNull;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultSchedulerProvider implements SchedulerProvider {

    private static DefaultSchedulerProvider instance;

    private DefaultSchedulerProvider() {
    }

    /**
     * Creates the instance on the first call while holding the class lock and returns that same
     * instance on every later call.
     */
    public static DefaultSchedulerProvider getInstance() {
        synchronized (DefaultSchedulerProvider.class) {
            if (instance == null) {
                synchronized (DefaultSchedulerProvider.class) {
                    instance = new DefaultSchedulerProvider();
                }
            }
            return instance;
        }
    }

    @NonNull
    @Override
    public Scheduler ioThread() {
        return Schedulers.io();
    }

    @NonNull
    @Override
    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    @NonNull
    @Override
    public <T> ObservableTransformer<T, T> applySchedulers() {
        // subscribeOn gets the IO scheduler and observeOn the main-thread scheduler, in that order;
        // each call returns a new transformer.
        return upstream -> upstream.subscribeOn(ioThread()).observeOn(mainThread());
    }
}
