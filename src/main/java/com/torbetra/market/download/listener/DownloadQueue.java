package com.torbetra.market.download.listener;

import android.util.Log;

import com.welvelor.android.util.StringUtils;
import com.liulishuo.okdownload.g_2;
import com.liulishuo.okdownload.o.l.f_2;
import com.torbetra.market.download.DownloadManager;

import d.c3.w.k0;
import d.k2;

import j.d.a.e_2;

import java.net.ProtocolException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps up to 3 entries in runningTasks; further tasks go to waitingTasks. Only one running entry
 * per f() value is kept.
 */
public final class DownloadQueue extends com.liulishuo.okdownload.o.l.b_2 {
    private int maxRunning;
    @e_2
    private f_2.a_2 listener;
    private volatile boolean paused;
    @j.d.a.d_2
    private ArrayList<g_2> runningTasks = new ArrayList<>();
    @j.d.a.d_2
    private ArrayList<g_2> waitingTasks = new ArrayList<>();
    private volatile boolean stopped;
    @j.d.a.d_2
    private final String tag = "DownloadQueue";

    public DownloadQueue() {
        this(null);
    }

    /**
     * Has no effect while the listener builder is null, which setListenerBuilder(null) can cause.
     */
    public final void addListener(@j.d.a.d_2 com.liulishuo.okdownload.d_2 listener) {
        k0.p(listener, "listener");
        f_2.a_2 temp = this.listener;
        if (temp != null) {
            temp.c(listener);
        }
    }

    @Override
    public void a(@j.d.a.d_2 g_2 task) {
        k0.p(task, "task");
    }

    /**
     * Logged as "taskEnd". SocketException and ProtocolException errors restart the same task with
     * a fresh listener and leave it in runningTasks.
     */
    @Override
    public void b(@j.d.a.d_2 g_2 task, @j.d.a.d_2 com.liulishuo.okdownload.o.e.a_2 cause, @e_2 Exception e1) {
        k0.p(task, "task");
        k0.p(cause, "cause");
        Log.e(this.tag, k0.C("taskEnd: ", task.f()));
        if (task.u() != null) {
            Log.e(this.tag, k0.C("taskEnd: ", task.u().i() + "==================" + e1));
            Log.e(this.tag, k0.C("taskEnd2: ", Integer.valueOf(this.waitingTasks.size())));
        }
        f_2 subListener = null;
        if (cause == com.liulishuo.okdownload.o.e.a_2.ERROR && (e1 instanceof SocketException || e1 instanceof ProtocolException)) {
            f_2.a_2 builder = this.listener;
            task.m(builder != null ? builder.b() : null);
        } else if (cause == com.liulishuo.okdownload.o.e.a_2.SAME_TASK_BUSY) {
            ArrayList list = new ArrayList();
            Iterator<g_2> it = this.runningTasks.iterator();
            while (it.hasNext()) {
                g_2 item = it.next();
                if (item != null) {
                    boolean isValue = StringUtils.isEqual(task.f(), item.f());
                    if (isValue) {
                        list.add(item);
                    }
                }
            }
            Iterator<g_2> it2 = list.iterator();
            while (it2.hasNext()) {
                g_2 item2 = it2.next();
                this.runningTasks.remove(item2);
                this.waitingTasks.remove(item2);
                if (item2 != null) {
                    item2.j();
                }
            }
            this.runningTasks.remove(task);
            this.waitingTasks.remove(task);
            f_2.a_2 builder = this.listener;
            if (builder != null) {
                subListener = builder.b();
            }
            startTask(task, subListener);
        } else {
            // Any other end frees a slot, which goes to the head of the waiting list. startTask
            // takes that task off waitingTasks.
            this.runningTasks.remove(task);
            this.waitingTasks.remove(task);
            if (this.waitingTasks.size() > 0) {
                ArrayList<g_2> arrayList = this.waitingTasks;
                g_2 nextTask = arrayList.get(0);
                k0.o(nextTask, "taskList[0]");
                g_2 nextTask2 = nextTask;
                f_2.a_2 builder = this.listener;
                startTask(nextTask2, builder != null ? builder.b() : null);
            }
        }
    }

    public final void buildListener(@e_2 com.liulishuo.okdownload.d_2 listener) {
        this.listener = new f_2.a_2().a(this).a(listener);
    }

    public final void cancelTask(@j.d.a.d_2 g_2 task) {
        k0.p(task, "task");
        task.j();
        this.runningTasks.remove(task);
        this.waitingTasks.remove(task);
    }

    /**
     * Each step locks the queue so the paused flag and waiting list are read consistently with
     * pause() and resume().
     */
    public final void dispatchTasks() {
        Iterator<g_2> it = this.runningTasks.iterator();
        while (it.hasNext()) {
            g_2 item = it.next();
            synchronized (this) {
                if (!getWaitingTasks().isEmpty() && !isPaused()) {
                    if (item != null) {
                        f_2.a_2 listenerBuilder = getListener();
                        item.o(listenerBuilder == null ? null : listenerBuilder.b());
                        k2 unit = k2.a;
                    }
                } else {
                    getRunningTasks().clear();
                    k2 unit = k2.a;
                }
            }
        }
    }

    @e_2
    public final f_2.a_2 getListener() {
        return this.listener;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    @j.d.a.d_2
    public final ArrayList<g_2> getRunningTasks() {
        return this.runningTasks;
    }

    public final boolean isStopped() {
        return this.stopped;
    }

    public final int getMaxRunning() {
        return this.maxRunning;
    }

    /**
     * Progress is reported with state 6 only when the task was waiting and both l() and m() are
     * non-null. j() and removal from runningTasks happen in every case.
     */
    public final void recordAndRemove(@j.d.a.d_2 g_2 task) {
        k0.p(task, "task");
        if (this.waitingTasks.contains(task)) {
            this.waitingTasks.remove(task);
            Long startValue = 0L;
            Long endValue = 0L;
            com.liulishuo.okdownload.o.d.c_2 info = task.u();
            if (info != null) {
                startValue = info.l();
                endValue = info.m();
            }
            if (!(startValue == null || endValue == null)) {
                DownloadManager.getInstance().updateProgress(task.f(), task.b(), startValue, endValue, 6, 0L);
            }
        }
        task.j();
        this.runningTasks.remove(task);
    }

    public final void setListenerBuilder(@e_2 f_2.a_2 builder) {
        this.listener = builder;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void setRunningTasks(@j.d.a.d_2 ArrayList<g_2> arrayList) {
        k0.p(arrayList, "<set-?>");
        this.runningTasks = arrayList;
    }

    public final void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public final void setWaitingTasks(@j.d.a.d_2 ArrayList<g_2> arrayList) {
        k0.p(arrayList, "<set-?>");
        this.waitingTasks = arrayList;
    }

    /**
     * Cancels all running tasks and returns the waiting ones, clearing the waiting list.
     */
    @e_2
    public final g_2[] stop() {
        this.stopped = true;
        for (g_2 item : this.runningTasks) {
            if (item != null) {
                item.j();
            }
        }
        g_2[] remaining = new g_2[this.waitingTasks.size()];
        this.waitingTasks.toArray(remaining);
        this.waitingTasks.clear();
        return remaining;
    }

    @j.d.a.d_2
    public final String getTag() {
        return this.tag;
    }

    @j.d.a.d_2
    public final ArrayList<g_2> getWaitingTasks() {
        return this.waitingTasks;
    }

    public final int getWaitingCount() {
        return this.waitingTasks.size();
    }

    /**
     * A second pause only logs. Moved tasks go to waitingTasks and receive j().
     */
    public final synchronized void pause() {
        if (this.paused) {
            com.liulishuo.okdownload.o.c_2.F(this.tag, "require pause this queue(remain " + this.waitingTasks.size() + "), butit has already been paused");
        } else {
            this.paused = true;
            // iterate over a copy: moveToWaiting removes from runningTasks
            Iterator<g_2> it = new ArrayList<>(this.runningTasks).iterator();
            while (it.hasNext()) {
                g_2 item = it.next();
                if (item != null) {
                    moveToWaiting(item);
                }
            }
        }
    }

    public final synchronized void resume() {
        if (!this.paused) {
            com.liulishuo.okdownload.o.c_2.F(this.tag, "require resume this queue(remain " + this.waitingTasks.size() + "), but it is still " + "running");
            return;
        }
        this.paused = false;
        if (!this.waitingTasks.isEmpty()) {
            dispatchTasks();
        }
    }

    public final void start(@j.d.a.d_2 g_2 task) {
        k0.p(task, "task");
        f_2.a_2 builder = this.listener;
        startOrQueue(task, builder == null ? null : builder.b());
    }

    /**
     * The limit of 3 is fixed here. Queued tasks are reported with state 1 and zero progress.
     */
    public final void startOrQueue(@j.d.a.d_2 g_2 task, @e_2 f_2 subListener) {
        k0.p(task, "task");
        if (this.runningTasks.size() < 3) {
            startTask(task, subListener);
        } else {
            moveToWaiting(task);
            DownloadManager.getInstance().updateProgress(task.f(), task.b(), 0L, 0L, 1, 0L);
        }
    }

    /**
     * Before a task is added, any running entry with the same f() value is removed from both lists
     * and gets j(). The new task is attached only when it is not already running.
     */
    public final void startTask(@j.d.a.d_2 g_2 task, @e_2 f_2 subListener) {
        k0.p(task, "task");
        ArrayList list = new ArrayList();
        Iterator<g_2> it = this.runningTasks.iterator();
        while (it.hasNext()) {
            g_2 item = it.next();
            if (item != null) {
                boolean isValue = StringUtils.isEqual(task.f(), item.f());
                if (isValue) {
                    list.add(item);
                }
            }
        }
        Iterator<g_2> it2 = list.iterator();
        while (it2.hasNext()) {
            g_2 item2 = it2.next();
            this.runningTasks.remove(item2);
            this.waitingTasks.remove(item2);
            if (item2 != null) {
                item2.j();
            }
        }
        if (!this.runningTasks.contains(task)) {
            this.runningTasks.add(task);
            task.m(subListener);
        }
        ArrayList<g_2> arrayList = this.waitingTasks;
        if (arrayList.contains(task)) {
            arrayList.remove(task);
        }
    }

    /**
     * Waiting is deduplicated. j() is called only for a task that was actually running.
     */
    public final void moveToWaiting(@j.d.a.d_2 g_2 task) {
        k0.p(task, "task");
        ArrayList<g_2> arrayList = this.waitingTasks;
        if (!arrayList.contains(task)) {
            arrayList.add(task);
        }
        if (this.runningTasks.contains(task)) {
            this.runningTasks.remove(task);
            task.j();
        }
    }

    public DownloadQueue(@e_2 com.liulishuo.okdownload.d_2 listener) {
        this(listener, new ArrayList<g_2>());
    }

    /**
     * The given list is used as the waiting list itself, not a copy. The builder registers this
     * queue before the supplied listener.
     */
    public DownloadQueue(@e_2 com.liulishuo.okdownload.d_2 listener, @j.d.a.d_2 ArrayList<g_2> taskList) {
        k0.p(taskList, "taskList");
        this.listener = new f_2.a_2().a(this).a(listener);
        this.waitingTasks = taskList;
    }
}
