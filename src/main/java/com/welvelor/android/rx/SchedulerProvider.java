package com.welvelor.android.rx;

import e.a.h0;
import e.a.j0;

/**
 * applySchedulers is typed from T to T, so applying it never changes the element type.
 */
public interface SchedulerProvider {
    @androidx.annotation.NonNull
    j0 ioScheduler();

    @androidx.annotation.NonNull
    j0 mainScheduler();

    @androidx.annotation.NonNull
    <T> h0<T, T> applySchedulers();
}
