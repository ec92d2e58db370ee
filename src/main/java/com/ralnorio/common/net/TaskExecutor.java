package com.ralnorio.common.net;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs Tasks on a pool and tracks them in a map so they can be cancelled. Every map access is
 * synchronized on this executor.
 */
public final class TaskExecutor {
    ExecutorService executor;
    /**
     * Held weakly so queued work does not keep the Context alive. Once it is cleared, the next
     * task to start cancels everything.
     */
    WeakReference<Context> contextRef;
    HashMap<Long, Task> tasks;
    private long nextTaskId;

    private synchronized void cancelTask(long taskId) {
        if (this.tasks.containsKey(taskId)) {
            if (this.tasks.get(taskId) != null)
                this.tasks.get(taskId).cancel();
        }

        this.tasks.remove(taskId);
    }

    private synchronized void cancelCurrent() {
        if (this.tasks.containsKey(Task.currentId())) {
            if (this.tasks.get(Task.currentId()) != null)
                this.tasks.get(Task.currentId()).cancel();
        }

        this.tasks.remove(Task.currentId());
    }

    /**
     * Any exception while cancelling is swallowed, and then the map is not cleared.
     */
    public final synchronized void cancelAll() {
        try {
            for (Map.Entry<Long, Task> entry : this.tasks.entrySet()) {
                entry.getValue().cancel();
            }

            this.tasks.clear();
        } catch (Exception e) {
        }
    }

    @SuppressLint({"UseSparseArrays"})
    public TaskExecutor(Context context, int threadCount) {
        // Zero means one worker thread. A negative count makes newFixedThreadPool throw
        // IllegalArgumentException.
        if (threadCount == 0) {
            this.executor = Executors.newSingleThreadExecutor();
        } else {
            this.executor = Executors.newFixedThreadPool(threadCount);
        }

        this.tasks = new HashMap<>();
        this.contextRef = new WeakReference<>(context);
    }

    @SuppressLint({"UseSparseArrays"})
    public TaskExecutor(Context context) {
        // Thread count is unbounded here, and idle threads are reused.
        this.executor = Executors.newCachedThreadPool();
        this.tasks = new HashMap<>();
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Keys the task by a per-executor id assigned at registration. Replaces task.listener with
     * a wrapper that drops the entry on finish or cancel, then forwards the state to the caller's
     * listener, which may be null.
     */
    private synchronized void registerTask(Task task, final Task.TaskListener listener) {
        final long taskId = this.nextTaskId++;
        this.tasks.put(taskId, task);
        task.listener = new Task.TaskListener() {
            @Override
            public final void onStateChanged(int state) {
                if (state == Task.TaskState.FINISHED) {
                    synchronized (TaskExecutor.this) {
                        TaskExecutor.this.tasks.remove(taskId);
                    }
                } else if (state == Task.TaskState.CANCELED) {
                    synchronized (TaskExecutor.this) {
                        TaskExecutor.this.tasks.remove(taskId);
                    }
                } else if (state == Task.TaskState.STARTED && TaskExecutor.this.contextRef.get() == null) {
                    TaskExecutor.this.cancelAll();
                }

                if (listener != null)
                    listener.onStateChanged(state);

            }
        };
    }

    public final void execute(Task task) {
        // Registration comes first so the wrapper listener is in place before a worker can run the
        // task.
        this.registerTask(task, null);
        this.executor.execute(task);
    }

    public final void executeWithListener(Task task, Task.TaskListener listener) {
        this.registerTask(task, listener);
        this.executor.execute(task);
    }
}
