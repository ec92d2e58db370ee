/*
 * Runs Runnables one at a time, in order, on the Looper of the thread that constructed the queue.
 * Only one task is scheduled at once: enqueue schedules when the list grows from empty to one
 * entry, and the handler schedules the next entry after each task finishes. A task added through
 * enqueueIdle waits at the head until that Looper goes idle, and everything behind it waits too.
 */
package com.torbetra.app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.Iterator;
import java.util.LinkedList;

public class MessageTaskQueue {
    private LinkedList<Runnable> tasks;
    private MessageQueue messageQueue;
    private QueueHandler handler;

    public MessageTaskQueue() {
        tasks = new LinkedList();
        // Both the message queue and the Handler bind to the current thread, so the constructor
        // needs a thread with a Looper.
        messageQueue = Looper.myQueue();
        handler = new QueueHandler();
    }

    public void clear() {
        synchronized(tasks) {
            tasks.clear();
            return;
        }
    }

    public void remove(Runnable task) {
        synchronized(tasks) {
            while (tasks.remove(task));
            // Tasks from enqueueIdle are queued inside an IdleRunnable.
            for (Iterator<Runnable> it = tasks.iterator(); it.hasNext(); ) {
                Runnable queued = it.next();
                if (queued instanceof IdleRunnable && ((IdleRunnable) queued).task == task)
                    it.remove();
            }
            return;
        }
    }

    public void enqueue(Runnable task) {
        synchronized(tasks) {
            tasks.add(task);
            if (tasks.size() == 1)
                scheduleNext();
            return;
        }
    }

    public void enqueueIdle(Runnable task) {
        enqueue(new IdleRunnable(task));
    }

    /**
     * Callers hold the tasks lock.
     */
    void scheduleNext() {
        if (tasks.size() > 0)
            if (!(tasks.getFirst() instanceof IdleRunnable))
                handler.sendEmptyMessage(1);
            else
                messageQueue.addIdleHandler(handler);
    }

    private class QueueHandler extends Handler implements MessageQueue.IdleHandler {

        public void handleMessage(Message message) {
            Runnable task;
            synchronized(tasks) {
                if (tasks.size() == 0)
                    return;
                task = tasks.removeFirst();
            }
            // Runs outside the lock, so a task can call enqueue or remove without blocking.
            task.run();
            synchronized(tasks) {
                scheduleNext();
            }
        }

        public boolean queueIdle() {
            handleMessage(null);
            // Returning false unregisters the idle handler after one task; scheduleNext registers
            // it again when the next head is also an idle task.
            return false;
        }
    }

    private class IdleRunnable implements Runnable {
        Runnable task;

        IdleRunnable(Runnable runnable) {
            task = runnable;
        }

        public void run() {
            task.run();
        }
    }
}
