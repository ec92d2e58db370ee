/*
 * Process-wide SchedulerProvider that runs work on RxJava's I/O scheduler and delivers results on
 * the Android main thread.
 */
package com.welvelor.android.rx;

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
     * The whole check runs under the class lock, so at most one instance is ever created.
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

    @Override
    public @NonNull
    <T> ObservableTransformer<T, T> applySchedulers() {
        // Used with compose: subscription happens on the I/O pool, and downstream operators and
        // observers run on the main thread.
        return upstream -> upstream.subscribeOn(ioScheduler()).observeOn(mainScheduler());
    }

    @NonNull
    @Override
    public Scheduler ioScheduler() {
        return Schedulers.io();
    }

    @NonNull
    @Override
    public Scheduler mainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
