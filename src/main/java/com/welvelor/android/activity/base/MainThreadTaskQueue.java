/*
 * Runs queued Runnables one at a time, in order, on the thread that built the queue. Tasks given
 * to enqueue are dispatched through a Handler message, while tasks given to post are wrapped and
 * run only when that thread's message queue goes idle. Only the head task is scheduled; after it
 * runs, scheduleNext schedules whatever is now first. Every access to the shared task list in this
 * class locks on the list itself.
 */
package com.welvelor.android.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 在UI Activity完成时Idle事件触发时
 * 队列后面跟着回调他们将在下一个空闲线程执行。
 * 
 */
public class MainThreadTaskQueue {
    private DispatchHandler handler;
    private MessageQueue    messageQueue;
    private LinkedList<Runnable> tasks = new LinkedList<Runnable>();

    /**
     * Must be constructed on a thread with a Looper, since both the message queue and the handler
     * bind to the current thread.
     */
    public MainThreadTaskQueue()
    {
        messageQueue = Looper.myQueue();
        handler = new DispatchHandler();
    }

    public void clear() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public void cancel(Runnable runnable) {
        // Removes every occurrence, including tasks given to post, which are queued inside a wrapper.
        synchronized (tasks) {
            while(tasks.remove(runnable));
            Iterator<Runnable> it = tasks.iterator();
            while (it.hasNext()) {
                Runnable r = it.next();
                if (r instanceof RunnableWrapper) {
                    Runnable inner = ((RunnableWrapper) r).task;
                    if (runnable == null ? inner == null : runnable.equals(inner)) {
                        it.remove();
                    }
                }
            }
        }
    }

    public void enqueue(Runnable runnable) {
        synchronized (tasks) {
            tasks.add(runnable);
            // Only the call that makes the list non-empty schedules a dispatch. For example,
            // enqueue A then B schedules only A, and B is scheduled after A runs.
            if (tasks.size() == 1) {
                scheduleNext();
            }
        }
    }

    public void post(Runnable runnable){
        Runnable wrapper = new RunnableWrapper( runnable );
        enqueue(wrapper);
    }

    void scheduleNext() {
        if (tasks.size() > 0) {
            // A wrapped head registers the idle handler, which is removed after one run because
            // queueIdle returns false; a plain head sends message 1 instead.
            if ( tasks.getFirst() instanceof RunnableWrapper )
                messageQueue.addIdleHandler(handler);
            else
                handler.sendEmptyMessage(1);
        }
    }

    private class RunnableWrapper implements Runnable{
        Runnable task;

        RunnableWrapper(Runnable r){
            task = r;
        }

        @Override
        public void run() {
            task.run();
        }
    }

    private class DispatchHandler extends Handler implements MessageQueue.IdleHandler {
        @Override
        public void handleMessage(Message msg) {
            Runnable task;
            synchronized(tasks) {
                // A dispatch can arrive after clear or cancel has emptied the list; it then stops
                // without rescheduling.
                if (tasks.size() == 0) {
                     return;
                }
                task = tasks.removeFirst();
            }
            // The task runs outside the lock so other threads can enqueue while it executes.
            task.run();
            synchronized(tasks) {
                scheduleNext();
            }
        }

        @Override
        public boolean queueIdle() {
            handleMessage(null);
            return false;
        }
    }
}
