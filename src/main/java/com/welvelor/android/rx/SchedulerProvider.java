/*
 * Supplies a background scheduler, a main-thread scheduler and a transformer that applies both.
 */
package com.welvelor.android.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public interface SchedulerProvider {
    @androidx.annotation.NonNull
    Scheduler ioScheduler();

    @androidx.annotation.NonNull
    Scheduler mainScheduler();

    @androidx.annotation.NonNull
    <T> ObservableTransformer<T, T> applySchedulers();
}
