/*
 * Schedules okdownload tasks across a running list and a waiting list, and also serves as the
 * listener that okdownload calls back when each task ends. start and startOrQueue begin a task
 * while fewer than three are running; otherwise the task is parked in waitingTasks with a progress
 * update of state 1. taskEnd later frees the task's place and starts the head of waitingTasks
 * unless the queue is paused. The builders made by the constructors and addListener put this queue
 * first, so every task started with a bunch built from them reports its end back here. pause moves
 * running tasks into waitingTasks, and resume executes the waiting ones.
 */
package com.torbetra.market.download.listener;

import android.util.Log;

import com.welvelor.android.util.StringUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.listener.DownloadListenerBunch;
import com.torbetra.market.download.DownloadManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.net.ProtocolException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps up to 3 entries in runningTasks; further tasks go to waitingTasks. Only one running entry
 * per URL is kept.
 */
public final class DownloadQueue extends com.liulishuo.okdownload.core.listener.DownloadListener2 {
    private int maxRunning;
    @Nullable
    private DownloadListenerBunch.Builder listener;
    /**
     * taskEnd and dispatchTasks read this to hold back waiting tasks. pause and resume write it
     * under the monitor; setPaused writes it directly.
     */
    private volatile boolean paused;
    @NotNull
    private ArrayList<DownloadTask> runningTasks = new ArrayList<>();
    @NotNull
    private ArrayList<DownloadTask> waitingTasks = new ArrayList<>();
    private volatile boolean stopped;
    @NotNull
    private final String tag = "DownloadQueue";

    public DownloadQueue() {
        this(null);
    }

    /**
     * Does nothing when no builder is set. Otherwise the listener is dropped from the builder,
     * which affects only bunches built after this call.
     */
    public final void removeListener(@NotNull com.liulishuo.okdownload.DownloadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        DownloadListenerBunch.Builder builder = this.listener;
        if (builder != null) {
            builder.remove(listener);
        }
    }

    @Override
    public void taskStart(@NotNull DownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
    }

    /**
     * Chooses one of three outcomes by cause. ERROR caused by SocketException or ProtocolException
     * re-enqueues the same task. SAME_TASK_BUSY cancels every running entry for that URL and
     * restarts the task. Any other cause frees the task's place and starts the first waiting task.
     */
    @Override
    public void taskEnd(@NotNull DownloadTask task, @NotNull com.liulishuo.okdownload.core.cause.EndCause cause, @Nullable Exception realCause) {
        Intrinsics.checkNotNullParameter(task, "task");
        Intrinsics.checkNotNullParameter(cause, "cause");
        Log.e(this.tag, "taskEnd: " + task.getUrl());
        if (task.getInfo() != null) {
            Log.e(this.tag, "taskEnd: " + task.getInfo().getTotalOffset() + "==================" + realCause);
            Log.e(this.tag, "taskEnd2: " + this.waitingTasks.size());
        }
        DownloadListenerBunch subListener = null;
        // In the retry path the task is not removed from runningTasks, so it keeps its place while
        // it is enqueued again with a newly built bunch.
        if (cause == com.liulishuo.okdownload.core.cause.EndCause.ERROR && (realCause instanceof SocketException || realCause instanceof ProtocolException)) {
            DownloadListenerBunch.Builder builder = this.listener;
            task.enqueue(builder != null ? builder.build() : null);
        } else if (cause == com.liulishuo.okdownload.core.cause.EndCause.SAME_TASK_BUSY) {
            // Matches are collected first and removed afterwards, because removing from
            // runningTasks while iterating it would throw ConcurrentModificationException.
            ArrayList busyTasks = new ArrayList();
            Iterator<DownloadTask> it = this.runningTasks.iterator();
            while (it.hasNext()) {
                DownloadTask item = it.next();
                if (item != null) {
                    if (StringUtils.isEqual(task.getUrl(), item.getUrl())) {
                        busyTasks.add(item);
                    }
                }
            }
            Iterator<DownloadTask> busyIt = busyTasks.iterator();
            while (busyIt.hasNext()) {
                DownloadTask busyTask = busyIt.next();
                this.runningTasks.remove(busyTask);
                this.waitingTasks.remove(busyTask);
                if (busyTask != null) {
                    busyTask.cancel();
                }
            }
            // The ending task itself is taken out of both lists. Without that, startTask would see
            // it as already running and would not enqueue it again.
            this.runningTasks.remove(task);
            this.waitingTasks.remove(task);
            DownloadListenerBunch.Builder builder = this.listener;
            if (builder != null) {
                subListener = builder.build();
            }
            // startTask does not compare against the limit of three, so this restart happens
            // however many tasks are running.
            startTask(task, subListener);
        } else {
            this.runningTasks.remove(task);
            this.waitingTasks.remove(task);
            // Example: with waiting tasks A and B, A is started here. startTask removes A from
            // waitingTasks, so the next ending task starts B.
            if (this.waitingTasks.size() > 0 && !this.paused) {
                DownloadTask nextTask = this.waitingTasks.get(0);
                Intrinsics.checkNotNullExpressionValue(nextTask, "taskList[0]");
                DownloadListenerBunch.Builder builder = this.listener;
                startTask(nextTask, builder != null ? builder.build() : null);
            }
        }
    }

    /**
     * When no builder exists, one is created with this queue as its first listener. The given
     * listener is then appended, and listeners added earlier stay in place.
     */
    public final void addListener(@Nullable com.liulishuo.okdownload.DownloadListener listener) {
        this.listener = (this.listener != null ? this.listener : new DownloadListenerBunch.Builder().append(this)).append(listener);
    }

    /**
     * Removes the task from both lists immediately. If taskEnd is later called for it with a cause
     * other than ERROR or SAME_TASK_BUSY, the removals there find nothing, and that call may start
     * the next waiting task.
     */
    public final void cancelTask(@NotNull DownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        task.cancel();
        this.runningTasks.remove(task);
        this.waitingTasks.remove(task);
    }

    /**
     * Iterates a snapshot of waitingTasks, so tasks can leave the live list during the loop. Each
     * item is run with execute, which runs synchronously on the calling thread, and it is not
     * added to runningTasks. If the live list is empty or the queue is paused when an item's turn
     * comes, runningTasks is cleared instead of running that item.
     */
    public final void dispatchTasks() {
        Iterator<DownloadTask> it = new ArrayList<>(this.waitingTasks).iterator();
        while (it.hasNext()) {
            DownloadTask item = it.next();
            synchronized (this) {
                if (!getWaitingTasks().isEmpty() && !isPaused()) {
                    if (item != null) {
                        DownloadListenerBunch.Builder listenerBuilder = getListener();
                        item.execute(listenerBuilder == null ? null : listenerBuilder.build());
                    }
                } else {
                    getRunningTasks().clear();
                }
            }
        }
    }

    @Nullable
    public final DownloadListenerBunch.Builder getListener() {
        return this.listener;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    @NotNull
    public final ArrayList<DownloadTask> getRunningTasks() {
        return this.runningTasks;
    }

    public final boolean isStopped() {
        return this.stopped;
    }

    public final int getMaxRunning() {
        return this.maxRunning;
    }

    /**
     * Progress is reported with state 6 only when the task was waiting and both totals are
     * non-null. cancel() and removal from runningTasks happen in every case.
     */
    public final void recordAndRemove(@NotNull DownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (this.waitingTasks.contains(task)) {
            this.waitingTasks.remove(task);
            // Both values stay zero when the task has no breakpoint info. The total length goes
            // into the start argument of updateProgress and the offset into the end argument.
            Long startValue = 0L;
            Long endValue = 0L;
            com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info = task.getInfo();
            if (info != null) {
                startValue = info.getTotalLength();
                endValue = info.getTotalOffset();
            }
            if (!(startValue == null || endValue == null)) {
                DownloadManager.getInstance().updateProgress(task.getUrl(), task.getFilename(), startValue, endValue, 6, 0L);
            }
        }
        // Runs for waiting and running tasks alike. A task that is only in runningTasks is
        // cancelled without any progress update.
        task.cancel();
        this.runningTasks.remove(task);
    }

    public final void setListenerBuilder(@Nullable DownloadListenerBunch.Builder builder) {
        this.listener = builder;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void setRunningTasks(@NotNull ArrayList<DownloadTask> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.runningTasks = arrayList;
    }

    public final void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public final void setWaitingTasks(@NotNull ArrayList<DownloadTask> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.waitingTasks = arrayList;
    }

    /**
     * Cancels all running tasks and returns the waiting ones, clearing the waiting list.
     */
    @Nullable
    public final DownloadTask[] stop() {
        this.stopped = true;
        // Cancelled tasks stay in runningTasks. Only taskEnd, cancelTask, recordAndRemove or
        // moveToWaiting take them out.
        for (DownloadTask item : this.runningTasks) {
            if (item != null) {
                item.cancel();
            }
        }
        // An array sized to the list is filled in place by toArray, in queue order. An empty queue
        // returns a zero-length array, not null.
        DownloadTask[] remaining = new DownloadTask[this.waitingTasks.size()];
        this.waitingTasks.toArray(remaining);
        this.waitingTasks.clear();
        return remaining;
    }

    @NotNull
    public final String getTag() {
        return this.tag;
    }

    @NotNull
    public final ArrayList<DownloadTask> getWaitingTasks() {
        return this.waitingTasks;
    }

    public final int getWaitingCount() {
        return this.waitingTasks.size();
    }

    /**
     * A second pause only logs. Moved tasks go to waitingTasks and receive cancel().
     */
    public final synchronized void pause() {
        if (this.paused) {
            com.liulishuo.okdownload.core.Util.w(this.tag, "require pause this queue(remain " + this.waitingTasks.size() + "), butit has already been paused");
        } else {
            // paused is set before the cancels below, so a taskEnd triggered by those cancels
            // finds the queue paused and does not pull waiting tasks into the freed places.
            this.paused = true;
            // iterate over a copy: moveToWaiting removes from runningTasks
            Iterator<DownloadTask> it = new ArrayList<>(this.runningTasks).iterator();
            while (it.hasNext()) {
                DownloadTask item = it.next();
                if (item != null) {
                    moveToWaiting(item);
                }
            }
        }
    }

    /**
     * dispatchTasks runs while this queue's monitor is still held. pause and resume called from
     * other threads wait until every waiting task has been executed.
     */
    public final synchronized void resume() {
        if (!this.paused) {
            com.liulishuo.okdownload.core.Util.w(this.tag, "require resume this queue(remain " + this.waitingTasks.size() + "), but it is still " + "running");
            return;
        }
        this.paused = false;
        if (!this.waitingTasks.isEmpty()) {
            dispatchTasks();
        }
    }

    /**
     * Builds a new bunch from the current builder on each call and passes it to startOrQueue.
     */
    public final void start(@NotNull DownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        DownloadListenerBunch.Builder builder = this.listener;
        startOrQueue(task, builder == null ? null : builder.build());
    }

    public final void startOrQueue(@NotNull DownloadTask task, @Nullable DownloadListenerBunch subListener) {
        Intrinsics.checkNotNullParameter(task, "task");
        // Example: with three tasks running, a fourth goes to waitingTasks and is reported as 0 of
        // 0 with state 1; with two running, it is enqueued at once. Nothing here moves waiting
        // tasks forward; that happens in taskEnd or resume.
        if (this.runningTasks.size() < 3) {
            startTask(task, subListener);
        } else {
            moveToWaiting(task);
            DownloadManager.getInstance().updateProgress(task.getUrl(), task.getFilename(), 0L, 0L, 1, 0L);
        }
    }

    /**
     * Before a task is added, any running entry with the same URL is removed from both lists
     * and gets cancel(). The new task is attached only when it is not already running.
     */
    public final void startTask(@NotNull DownloadTask task, @Nullable DownloadListenerBunch subListener) {
        Intrinsics.checkNotNullParameter(task, "task");
        // Matching uses the URL through StringUtils.isEqual, so a different DownloadTask object
        // with the same URL displaces the running one.
        ArrayList busyTasks = new ArrayList();
        Iterator<DownloadTask> it = this.runningTasks.iterator();
        while (it.hasNext()) {
            DownloadTask item = it.next();
            if (item != null) {
                if (StringUtils.isEqual(task.getUrl(), item.getUrl())) {
                    busyTasks.add(item);
                }
            }
        }
        Iterator<DownloadTask> busyIt = busyTasks.iterator();
        while (busyIt.hasNext()) {
            DownloadTask busyTask = busyIt.next();
            this.runningTasks.remove(busyTask);
            this.waitingTasks.remove(busyTask);
            if (busyTask != null) {
                busyTask.cancel();
            }
        }
        if (!this.runningTasks.contains(task)) {
            this.runningTasks.add(task);
            task.enqueue(subListener);
        }
        // The task is dropped from waitingTasks, so a task started from the waiting head is not
        // picked again by the next taskEnd.
        if (this.waitingTasks.contains(task)) {
            this.waitingTasks.remove(task);
        }
    }

    /**
     * Waiting is deduplicated. cancel() is called only for a task that was actually running.
     */
    public final void moveToWaiting(@NotNull DownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (!this.waitingTasks.contains(task)) {
            this.waitingTasks.add(task);
        }
        // A task that was only waiting is never cancelled here, so calling this with a new task
        // simply queues it.
        if (this.runningTasks.contains(task)) {
            this.runningTasks.remove(task);
            task.cancel();
        }
    }

    public DownloadQueue(@Nullable com.liulishuo.okdownload.DownloadListener listener) {
        this(listener, new ArrayList<DownloadTask>());
    }

    /**
     * Takes taskList as the waiting list without starting anything. taskEnd or resume runs those
     * tasks later. The builder starts with this queue so taskEnd sees every task started through
     * it.
     */
    public DownloadQueue(@Nullable com.liulishuo.okdownload.DownloadListener listener, @NotNull ArrayList<DownloadTask> taskList) {
        Intrinsics.checkNotNullParameter(taskList, "taskList");
        this.listener = new DownloadListenerBunch.Builder().append(this).append(listener);
        this.waitingTasks = taskList;
    }
}
