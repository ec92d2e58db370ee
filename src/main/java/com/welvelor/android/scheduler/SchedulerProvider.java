package com.welvelor.android.scheduler;

import androidx.annotation.NonNull;

import c.a.h0;
import c.a.j0;

/**
 * Allow providing different types of [Scheduler]s.
 */
public interface SchedulerProvider {

    /**
     * Returns the j0 used for background IO work; never null.
     */
    @NonNull
    j0 ioThread();
    /**
     * Returns the j0 used for work on the main thread; never null.
     */
    @NonNull
    j0 mainThread();
    /**
     * Returns an h0 that applies both schedulers to an upstream without changing its element type.
     */
    @NonNull
    <T> h0<T, T> applySchedulers();
}
