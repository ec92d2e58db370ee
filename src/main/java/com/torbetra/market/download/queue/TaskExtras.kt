package com.torbetra.market.download.queue

import com.torbetra.market.download.DownloadTask

/**
 * Each field lives under its own fixed integer key from 0 to 4. A new field needs a key that none
 * of these uses.
 */
object TaskExtras {
    private const val KEY_NAME = 3
    private const val KEY_TOTAL = 2
    private const val KEY_PROGRESS = 1
    private const val KEY_STATUS = 0
    private const val KEY_PRIORITY = 4
    fun clearKeys(task: DownloadTask) {
        task.c(KEY_STATUS)
        task.c(KEY_PROGRESS)
        task.c(KEY_TOTAL)
        task.c(KEY_PROGRESS)
    }

    fun getName(task: DownloadTask): String? {
        return task.a(KEY_NAME) as String?
    }

    fun getPriority(task: DownloadTask): Int {
        return (task.a(KEY_PRIORITY) as Int?) ?: 0
    }

    /**
     * An absent value reads as 0. A stored value of another type throws ClassCastException on
     * these casts.
     */
    fun getProgress(task: DownloadTask): Long {
        return (task.a(KEY_PROGRESS) as Long?) ?: 0L
    }

    fun getStatus(task: DownloadTask): String? {
        return task.a(KEY_STATUS) as String?
    }

    fun getTotal(task: DownloadTask): Long {
        return (task.a(KEY_TOTAL) as Long?) ?: 0L
    }

    fun setName(task: DownloadTask, name: String) {
        task.a(KEY_NAME, name)
    }

    fun setPriority(task: DownloadTask, priority: Int) {
        task.a(KEY_PRIORITY, priority)
    }

    fun setProgress(task: DownloadTask, `val`: Long) {
        task.a(KEY_PROGRESS, `val`)
    }

    fun setStatus(task: DownloadTask, status: String) {
        task.a(KEY_STATUS, status)
    }

    fun setTotal(task: DownloadTask, `val`: Long) {
        task.a(KEY_TOTAL, `val`)
    }
}
