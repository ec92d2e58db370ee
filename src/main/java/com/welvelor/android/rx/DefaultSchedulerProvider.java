package com.welvelor.android.rx;

import androidx.annotation.NonNull;

import e.a.h0;
import e.a.j0;
import e.a.s0.d.a_2;

public class DefaultSchedulerProvider implements SchedulerProvider {

    private static DefaultSchedulerProvider instance;

    private DefaultSchedulerProvider() {
    }

    /**
     * The check and the creation both run under the class lock on every call, so exactly one
     * instance is created and all threads see it.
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
    <T> h0<T, T> applySchedulers() {
        // The schedulers are looked up each time the returned lambda runs, not captured when
        // applySchedulers is called.
        return upstream -> upstream.c(mainScheduler()).a(ioScheduler());
    }

    @NonNull
    @Override
    public j0 ioScheduler() {
        return a_2.a();
    }

    @NonNull
    @Override
    public j0 mainScheduler() {
        return e.a.e1.b_2.b();
    }
}
