/*
 * Reads and writes five values on an okdownload DownloadTask through its integer-keyed tag store,
 * one fixed key per value.
 */
package com.torbetra.market.download.queue

import com.liulishuo.okdownload.DownloadTask

object TaskExtras {
    /**
     * These keys share the integer tag space with any other addTag(Int, …) user of the same task.
     */
    private const val KEY_NAME = 3
    private const val KEY_TOTAL = 2
    private const val KEY_PROGRESS = 1
    private const val KEY_STATUS = 0
    private const val KEY_PRIORITY = 4
    /**
     * Removes all five keys, so each getter afterwards returns null or its 0 default.
     */
    fun clearKeys(task: DownloadTask) {
        task.removeTag(KEY_STATUS)
        task.removeTag(KEY_PROGRESS)
        task.removeTag(KEY_TOTAL)
        task.removeTag(KEY_NAME)
        task.removeTag(KEY_PRIORITY)
    }

    fun getName(task: DownloadTask): String? {
        return task.getTag(KEY_NAME) as String?
    }

    fun getPriority(task: DownloadTask): Int {
        // A missing key gives 0, but a value of another type stored under this key makes the cast
        // throw ClassCastException.
        return (task.getTag(KEY_PRIORITY) as Int?) ?: 0
    }

    fun getProgress(task: DownloadTask): Long {
        // setProgress stores a Long, so this cast succeeds; an Int stored under this key would
        // throw.
        return (task.getTag(KEY_PROGRESS) as Long?) ?: 0L
    }

    fun getStatus(task: DownloadTask): String? {
        return task.getTag(KEY_STATUS) as String?
    }

    fun getTotal(task: DownloadTask): Long {
        return (task.getTag(KEY_TOTAL) as Long?) ?: 0L
    }

    fun setName(task: DownloadTask, name: String) {
        task.addTag(KEY_NAME, name)
    }

    fun setPriority(task: DownloadTask, priority: Int) {
        task.addTag(KEY_PRIORITY, priority)
    }

    fun setProgress(task: DownloadTask, progress: Long) {
        task.addTag(KEY_PROGRESS, progress)
    }

    fun setStatus(task: DownloadTask, status: String) {
        task.addTag(KEY_STATUS, status)
    }

    fun setTotal(task: DownloadTask, total: Long) {
        task.addTag(KEY_TOTAL, total)
    }
}
