/*
 * Links a request's Future to its listener, so cancel can stop the worker and tell the listener at
 * once; ApiClient checks isCancelled before every delivery on the main thread.
 */
package com.dalnevo.android.api;

import java.util.concurrent.Future;

/**
 * A request that ApiClient runs; it can be cancelled until its answer is delivered.
 */
public class ApiRequest {

    private volatile Future<?> future;
    private volatile boolean cancelled;
    private final ApiClientListener listener;

    ApiRequest(ApiClientListener listener) {
        this.listener = listener;
    }

    void setFuture(Future<?> future) {
        this.future = future;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        // A repeated cancel returns here, without telling the listener again.
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
