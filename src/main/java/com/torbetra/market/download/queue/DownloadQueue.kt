/*
 * Keeps okdownload tasks in a waiting list and an active list, and starts a task only while fewer
 * than three are active, through enqueueLimited and dispatch. The queue also listens to its own
 * tasks: every listener bunch it hands out is built with the queue first, so taskEnd sees each
 * finished task. On a socket or protocol error, taskEnd re-enqueues the task. On SAME_TASK_BUSY it
 * restarts the task, and on other endings it frees the slot and starts the head of the waiting
 * list. startTask is the only path into activeTasks, and it first cancels any active task with the
 * same URL. pause pushes active tasks back to waiting, and resume refills the slots through
 * dispatch.
 */
package com.torbetra.market.download.queue

import com.welvelor.android.util.StringUtils
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.liulishuo.okdownload.core.listener.DownloadListenerBunch
import com.torbetra.market.download.DownloadManager
import java.net.ProtocolException
import java.net.SocketException

/**
 * 下载队列：队列持有所有的任务(包括:等待的任务和活动的任务)，
 * 活动任务最多同时下载3个，其余的任务排队等待。
 */
internal class DownloadQueue @JvmOverloads constructor(listener: DownloadListener? = null, taskList: ArrayList<DownloadTask?> = arrayListOf()) : DownloadListener2() {

    @Volatile
    var stopped: Boolean = false
    /**
     * Written under the synchronized pause and resume but read without the lock in taskEnd and
     * dispatch, so it is volatile.
     */
    @Volatile
    var paused: Boolean = false

    val maxParallel: Int = 0
    var activeTasks: ArrayList<DownloadTask?> = arrayListOf()
    /**
     * Holds the passed-in list itself, so the caller's list and the queue's waiting list are one
     * object.
     */
    var waitingTasks: ArrayList<DownloadTask?> = taskList // 等待任务下载的队列

    val tag = "DownloadQueue"
    var listenerBuilder: DownloadListenerBunch.Builder? = DownloadListenerBunch.Builder().append(this).append(listener)

    override fun taskStart(task: DownloadTask) {

    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
        // The task is enqueued again without touching either list, so it keeps its place in
        // activeTasks.
        if (cause == EndCause.ERROR && (realCause is SocketException || realCause is ProtocolException)) {
            // 由于网络请求造成的错误，原封不动退回队列，再重新请求
            task.enqueue(listenerBuilder?.build())
        } else if (cause == EndCause.SAME_TASK_BUSY) {
            // 中断所有与之有冲突的下载线程
            val busyList: ArrayList<DownloadTask?> = arrayListOf()
            for (runningTask: DownloadTask? in activeTasks) {
                runningTask?.let {
                    // Any active task with the same URL as the ended task is cancelled and
                    // dropped from both lists before the ended task is restarted.
                    if (StringUtils.equals(task.getUrl(), runningTask.getUrl())) {
                        busyList.add(runningTask)
                    }
                }
            }
            // Matches are collected first and removed here, because removing from activeTasks
            // while iterating it would throw ConcurrentModificationException.
            for (runningTask: DownloadTask? in busyList) {
                activeTasks.remove(runningTask)
                waitingTasks.remove(runningTask)
                runningTask?.cancel()
            }
            // The ended task is dropped from both lists so that startTask adds it back to
            // activeTasks and enqueues it again.
            task.apply {
                activeTasks.remove(this)
                waitingTasks.remove(this)
                startTask(this, listenerBuilder?.build())
            }
        } else if (paused && cause == EndCause.CANCELED) {
            // 暂停时被取消的任务保留在等待队列中
            activeTasks.remove(task)
        } else {
            // Example: 3 active and 2 waiting, and one ends. That leaves 2 active, then
            // waitingTasks[0] starts, giving 3 active and 1 waiting. Only one task starts per
            // ending.
            activeTasks.remove(task)
            waitingTasks.remove(task)
            if (!paused && waitingTasks.size > 0) {
                val nextTask: DownloadTask? = waitingTasks[0]
                startTask(nextTask!!, listenerBuilder?.build())
            }
        }
    }

    fun getWaitingCount() = waitingTasks.size

    @Synchronized
    fun pause() {
        if (paused) {
            Util.w(tag, "require pause this queue(remain " + waitingTasks.size + "), but"
                    + "it has already been paused")
            return
        }
        paused = true
        // Iterates a copy because moveToWaiting removes from activeTasks. The cancels it triggers
        // reach taskEnd while paused is true, so the tasks stay in waiting.
        for (task: DownloadTask? in ArrayList(activeTasks)) {
            task?.let {
                moveToWaiting(it)
                // 强制性将任务退回到等待队列
            }
        }
    }

    @Synchronized
    fun resume() {
        if (!paused) {
            Util.w(tag, "require resume this queue(remain " + waitingTasks.size + "), "
                    + "but it is still running")
            return
        }
        paused = false
        if (waitingTasks.isNotEmpty()) {
            dispatch()
        }
    }

    fun stopAll(): Array<DownloadTask?>? {
        // Active tasks are cancelled but not removed here; their taskEnd finds the waiting list
        // emptied and starts nothing.
        stopped = true
        for (task: DownloadTask? in activeTasks) {
            task?.cancel()
        }

        val result = arrayOfNulls<DownloadTask>(waitingTasks.size)
        waitingTasks.toArray(result)
        waitingTasks.clear()
        return result
    }

    fun dispatch() { // 发布任务主函数，读取队列的任务，并定向分发至下载步骤
        // Iterates a copy because startTask removes from waitingTasks. Example: 1 active and 4
        // waiting gives two starts, then a return once three are active.
        for (task: DownloadTask? in ArrayList(waitingTasks)) {
            synchronized(this) {
                if (activeTasks.size < 3 && !paused) {
                    task?.let { startTask(it, listenerBuilder?.build()) }
                } else {
                    return
                }
            }
        }
    }

    fun cancel(task: DownloadTask) {
        task.cancel()
        activeTasks.remove(task)
        waitingTasks.remove(task)
    }

    fun enqueue(task: DownloadTask) {
        enqueueLimited(task, listenerBuilder?.build())
    }

    fun finish(task: DownloadTask) {
        // The status update is made only for a task that was still waiting. Both values fall back
        // to 0 when info or the value is null.
        if (waitingTasks.contains(task)) { // 对于一些已经挂起的任务，在外部取消下载时，也应该走这一步
            waitingTasks.remove(task)
            val totalOffset: Long? = if (task.info != null && task.info?.h() != null) task.info?.h() else 0L
            val totalLength: Long? = if (task.info != null && task.info?.i() != null) task.info?.i() else 0L
            if (totalOffset != null && totalLength != null) {
                DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFilename(), totalOffset, totalLength, 6, 0)
            }
        }
        task.cancel()
        activeTasks.remove(task)
    }

    // 重新设置下载监听
    fun setListener(listener: DownloadListener?) {
        // Replaces the whole builder, so any listener appended earlier is no longer included in
        // later bunches.
        listenerBuilder = DownloadListenerBunch.Builder().append(this).append(listener)
    }

    // 移除下载监听
    fun removeListener(listener: DownloadListener) {
        listenerBuilder?.remove(listener)
    }

    /**
     * A task already in activeTasks matches its own URL, so it is cancelled and removed, then
     * added and enqueued again.
     */
    fun startTask(task: DownloadTask, listener: DownloadListenerBunch?) { // 设置任务开始（可能会根据前置通知，取消下载中的任务进行下载）
        val busyList: ArrayList<DownloadTask?> = arrayListOf()
        for (runningTask: DownloadTask? in activeTasks) {
            runningTask?.let {
                if (StringUtils.equals(task.getUrl(), it.getUrl())) {
                    busyList.add(it)
                }
            }
        }

        for (it: DownloadTask? in busyList) {
            activeTasks.remove(it)
            waitingTasks.remove(it)
            it?.cancel()
        }

        // This guard keeps a task from appearing twice in activeTasks.
        if (!activeTasks.contains(task)) {
            activeTasks.add(task)
            task.enqueue(listener)
        }
        if (waitingTasks.contains(task)) {
            waitingTasks.remove(task)
        }
    }

    fun enqueueLimited(task: DownloadTask, listener: DownloadListenerBunch?) { // 在队列中处理任务
        // Example: with 3 active, a fourth task goes to waiting and its status is updated instead
        // of starting.
        if (activeTasks.size < 3) { // 当任务未满的情况下，一律先插入队列中
            startTask(task, listener)
        } else { // 否则就排队等待
            moveToWaiting(task)
            DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFilename(), 0, 0, 1, 0)
        }
    }

    fun moveToWaiting(task: DownloadTask) { // 插入队列中
        if (!waitingTasks.contains(task)) {
            waitingTasks.add(task)
        }
        // Only an active task is cancelled, so a waiting task added twice is neither duplicated
        // nor cancelled.
        if (activeTasks.contains(task)) {
            activeTasks.remove(task)
            task.cancel()
        }
    }
}
