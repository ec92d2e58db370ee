package com.welvelor.android.scheduler;

import androidx.annotation.NonNull;

import c.a.h0;
import c.a.j0;
import c.a.s0.d.a_2;

public class DefaultSchedulerProvider implements SchedulerProvider {

    private static DefaultSchedulerProvider instance;

    private DefaultSchedulerProvider() {
    }

    /**
     * The check and the creation both run under the class lock, so only one instance is ever
     * created; every call takes the lock.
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
    public j0 ioThread() {
        return c.a.e1.b_2.d();
    }

    @NonNull
    @Override
    public j0 mainThread() {
        return a_2.c();
    }

    @NonNull
    @Override
    public <T> h0<T, T> applySchedulers() {
        // H5 gets the IO scheduler and Z3 gets the main-thread scheduler, in that order; each call
        // returns a new h0.
        return upstream -> upstream.H5(ioThread()).Z3(mainThread());
    }
}
