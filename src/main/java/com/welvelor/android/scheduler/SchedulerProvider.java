package com.welvelor.android.scheduler;

import androidx.annotation.NonNull;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

/**
 * Allow providing different types of [Scheduler]s.
 */
public interface SchedulerProvider {

    /**
     * Returns the Scheduler used for background IO work; never null.
     */
    @NonNull
    Scheduler ioThread();
    /**
     * Returns the Scheduler used for work on the main thread; never null.
     */
    @NonNull
    Scheduler mainThread();
    /**
     * Returns a transformer that applies both schedulers to an upstream without changing its element type.
     */
    @NonNull
    <T> ObservableTransformer<T, T> applySchedulers();
}
