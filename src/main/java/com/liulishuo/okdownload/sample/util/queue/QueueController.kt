/*
 * Keeps one process-wide list of download tasks, matched by URL, and hands them to a single
 * DownloadQueue built around a shared listener. initTasks must run first: it stores the context
 * and the download directory, points the shared QueueSet at that directory and creates the queue.
 * Until then, every queue call is skipped by the null-safe call. start, reStart, pause and
 * deleteFile each scan taskList for tasks whose url equals the given address, then enqueue, finish
 * or cancel them. Tasks are bound through a builder lazily committed from the QueueSet.
 */
package com.liulishuo.okdownload.sample.util.queue

import android.content.Context
import android.util.Log
import com.welvelor.android.common.AppConstants
import com.welvelor.android.util.StringUtils
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadListener
import com.torbetra.market.download.DownloadTask
import com.torbetra.market.download.DownloadAppInfo
import com.torbetra.market.download.queue.DownloadQueue
import com.torbetra.market.download.queue.DownloadQueueListener
import com.torbetra.market.download.queue.TaskExtras
import java.io.File

/**
 * OkDownload下载队列管理者
 */
object QueueController {
    private const val TAG = "QueueController"

    /**
     * Null until initTasks runs, so listener registration and queue operations before that do
     * nothing.
     */
    private var serialQueue: DownloadQueue? = null
    private var queueDir: File? = null
    /**
     * Can hold several tasks with the same url, so every lookup acts on all matches rather than
     * the first.
     */
    private val taskList = ArrayList<DownloadTask>()
    private val listener = DownloadQueueListener()

    lateinit var context: Context
    private var appInfos: List<DownloadAppInfo> = ArrayList()
    var hasAd = false


    val set: DownloadContext.QueueSet by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DownloadContext.QueueSet()
    }
    /**
     * Committed from set the first time a task is bound.
     */
    val builder: DownloadContext.Builder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { set.commit() }
    /**
     * 清除所有数据
     */
    fun deleteFiles() {
        // Deletes only the directory's direct children and then the directory. A failure, such as
        // a non-empty subdirectory, is only logged. This does nothing before initTasks.
        queueDir?.let { dir ->
            dir.list()?.forEach {
                if (!File(dir, it).delete()) {
                    Log.w(TAG, "delete $it failed!")
                }
            }
            if (!dir.delete()) {
                Log.w(TAG, "delete $dir failed!")
            }
        }
        // Tasks stay in taskList and can still be matched later; only their stored extras are
        // cleared.
        taskList.forEach {
            TaskExtras.clearKeys(it)
        }
    }

    fun initTasks(context: Context) {
        val queueDir = File(AppConstants.DOWNLOAD_DIR)
        this.context = context
        this.queueDir = queueDir
        set.setParentPathFile(queueDir)
        set.a(150)
        serialQueue = DownloadQueue(listener)
    }

    /**
     * 暂停下载
     * @param downloadUrl url
     * @param fileName 文件名
     *
     */
    fun pause(downloadUrl: String, fileName: String) {
        for (task in taskList) {
            if (StringUtils.equals(downloadUrl, task.url)) {
                serialQueue?.finish(task)
            }
        }
    }

    /**
     * 替换更新下载
     * @param downloadUrl url
     * @param fileName 文件名
     *
     */
    fun reStart(downloadUrl: String, fileName: String) {
        // Matches are collected first so that taskList is not changed while it is being iterated.
        val temp = ArrayList<DownloadTask>()
        for (task in taskList) {
            if (StringUtils.equals(downloadUrl, task.url)) {
                temp.add(task)
            }
        }
        temp.forEach {
            serialQueue?.cancel(it)
            taskList.remove(it)
            TaskExtras.clearKeys(it)
        }

        // One fresh task replaces every match. For example, two tasks for the same URL become one
        // new task.
        val task = builder.bind(downloadUrl)
        TaskExtras.setName(task, fileName)
        taskList.add(task)
        serialQueue?.enqueue(task)
    }

    /**
     * 添加下载任务
     * @param downloadUrl url
     * @param fileName 文件名
     *
     */
    fun start(downloadUrl: String, fileName: String) {
        startDownload(downloadUrl, fileName)
    }

    /**
     * 下载
     * @param downloadUrl url
     * @param fileName 文件名
     *
     */
    private fun startDownload(downloadUrl: String, fileName: String) {
        // If the URL is already tracked, the existing task is enqueued again and fileName goes
        // unused.
        var isContainer = false
        for (task in taskList) {
            if (StringUtils.equals(downloadUrl, task.url)) {
                serialQueue?.enqueue(task)
                isContainer = true
            }
        }
        if (!isContainer) {
            val task = builder.bind(downloadUrl)
            // New tasks here carry fileName both as their tag and as the name stored in
            // TaskExtras.
            task.setTag(fileName)
            serialQueue?.enqueue(task)
            taskList.add(task)
            TaskExtras.setName(task, fileName)
        }
    }


    /**
     * 取消并移除与应用下载地址相同的任务
     * @param appInfo 应用信息
     */
    fun deleteFile(appInfo: DownloadAppInfo) {
        val temp = ArrayList<DownloadTask>()
        for (task in taskList) {
            if (StringUtils.equals(appInfo.downloadUrl, task.url)) {
                temp.add(task)
            }
        }
        // Each collected task is cancelled, dropped from the list and stripped of its extras, in
        // that order.
        for (i in 0 until temp.size) {
            serialQueue?.cancel(temp[i])
            taskList.remove(temp[i])
            TaskExtras.clearKeys(temp[i])
        }
    }

    /**
     * OkDownload下载状态监听接口
     * @param listener  监听
     */
    fun registerDownloadStatusListener(listener: DownloadListener) {
        serialQueue?.addListener(listener)
    }

    /**
     * 解除注册OkDownload下载状态监听接口
     * @param listener  监听
     */
    fun unregisterDownloadStatusListener(listener: DownloadListener) {
        serialQueue?.removeListener(listener)

    }

    /**
     * Counts every tracked task, including paused ones that pause leaves in the list.
     */
    fun size(): Int {
        return this.taskList.size
    }


}
