/*
 * Turns okdownload lifecycle callbacks into DownloadManager.updateProgress calls, keyed by the
 * task URL and tagged with a numeric status for each stage. infoReady and taskStart send the
 * task's current totals. taskStart also enforces the wifi-only rule by cancelling the task and
 * queueing it as waiting. progress sends the live offset and speed, but only for tags that
 * taskStart has marked in the shared taskStarted map, so taskStart must run first. taskEnd maps
 * each EndCause to a final status, reports most failures to TutuApiClient and posts a
 * PermissionEvent on storage permission errors.
 */
package com.torbetra.market.download.listener

import android.util.Log
import anet.channel.util.Utils
import app.common.bus.event.PermissionEvent
import com.welvelor.android.net.JsonCallback
import com.welvelor.android.tool.db.SystemShared
import com.welvelor.android.util.NetworkUtils
import com.welvelor.android.util.StringUtils
import com.welvelor.android.util.ToastUtil
import com.seldato.droid.tutu.R
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.torbetra.app.api.TutuApiClient
import com.torbetra.market.download.DownloadFacade
import com.torbetra.market.download.DownloadManager
import com.torbetra.market.download.PendingDownload
import com.torbetra.market.download.queue.TaskExtras
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileInputStream
import java.net.ProtocolException
import java.net.SocketException
import java.net.UnknownHostException

/**
 * Extends DownloadListener4WithSpeed so the progress and end callbacks receive a SpeedCalculator.
 * The connect and block callbacks here only log.
 */
class QueueListener : DownloadListener4WithSpeed() {

    /**
     * Keyed by getTag(). progress() reports only for keys that taskStart() set to true. taskEnd()
     * resets a key to false only on its cancel and error paths. It does not reset it on
     * completion, on permission denial or on SAME_TASK_BUSY.
     */
    var taskStarted: java.util.HashMap<String, Boolean> = java.util.HashMap()


    /**
     * Marks the tag as started before the wifi check, so a task cancelled here is still marked
     * started until its taskEnd runs.
     */
    override fun taskStart(task: DownloadTask) {
        val name = task.getInfo()?.getFilename() ?: "null"
        Log.e(TAG, "taskStart: $name")
        if (task.getTag() != null) {
            taskStarted[task.getTag() as String] = true
        }
        // findByUrl matches on the task URL. When it returns null, the wifi rule is skipped but
        // the status 3 update below is still sent.
        val downloadInfo = DownloadManager.getInstance().findByUrl(task.getUrl())
        if (downloadInfo != null) {
            // Wifi-only downloads are held back on mobile data unless the user allowed it
            if (downloadInfo.isDownloadOnlyWifi && Utils.getAppContext() != null && !NetworkUtils.isWifiConnected(Utils.getAppContext()) && SystemShared.getValue(Utils.getAppContext(), "download_using_data", 0) == 0) {
                DownloadFacade.getInstance().cancelDownload(downloadInfo.downloadUrl)
                DownloadManager.getInstance().addWaiting(PendingDownload(downloadInfo.id, downloadInfo.downloadUrl))
            } else {
                // Clears any waiting entry for this URL, so a download that starts is not also
                // left queued.
                DownloadManager.getInstance().removeWaitingByUrl(downloadInfo.downloadUrl)
            }
        }
        // When getInfo() is null both values fall back to 0L, so the update is still sent, with zeros.
        val totalLength = if (task.getInfo() != null) task.getInfo()?.getTotalLength() else 0L
        val totalOffset = if (task.getInfo() != null) task.getInfo()?.getTotalOffset() else 0L
        // The nested let calls only guard against the nullable results of ?., which the checks
        // above never produce. The update is sent with status 3 and speed 0.
        totalOffset?.let { offset -> totalLength?.let { length -> DownloadManager.getInstance().updateProgress(task.getUrl(), task.getFilename(), length, offset, 3, 0) } }
    }

    /**
     * Drops the call when the tag is null or not marked true. For example, after taskEnd resets a
     * tag on cancel, a late progress call for that tag sends nothing.
     */
    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
        if (task.getTag() != null) {
            val started = taskStarted[task.getTag() as String] ?: false
            if (started) {
                val name = task.getInfo()?.getFilename() ?: "null"
                Log.e(TAG, "progress: $name")
                // Stores the status string and the raw offset on the task through TaskExtras
                // before sending the manager update.
                TaskExtras.setStatus(task, "progress")
                TaskExtras.setProgress(task, currentOffset)
                //只有在没有暂停的情况下才更新进度
                val totalLength = if (task.getInfo() != null) task.getInfo()?.getTotalLength() else 0L
                // Unlike the other updates, this one passes the live offset and the speed from
                // taskSpeed.getBytesPerSecondAndFlush() instead of 0.
                totalLength?.let { length -> DownloadManager.getInstance().updateProgress(task.getUrl(), task.getFilename(), length, currentOffset, 4, taskSpeed.getBytesPerSecondAndFlush()) }

            }
        }
    }

    /**
     * COMPLETED uses the task's own info. Every other cause reads fileName, fileLength and
     * progress from the stored download record. Those causes are checked in a fixed order: the
     * permission text first, then SAME_TASK_BUSY, CANCELED, the silent socket and protocol errors,
     * UnknownHostException, PRE_ALLOCATE_FAILED, and finally a generic status 7.
     */
    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
        val name = task.getInfo()?.getFilename() ?: "null"
        Log.e(TAG, "taskEnd: $name")
        // Records the cause's enum text, for example "CANCELED", as the task status before any
        // branch can return.
        TaskExtras.setStatus(task, cause.toString())
        val totalLength = if (task.getInfo() != null) task.getInfo()?.getTotalLength() else 0L
        val totalOffset = if (task.getInfo() != null) task.getInfo()?.getTotalOffset() else 0L
        when (cause) {
            EndCause.COMPLETED -> totalOffset?.let { offset -> totalLength?.let { length -> DownloadManager.getInstance().updateProgress(task.getUrl(), task.getFilename(), length, offset, 5, 0) } }
            else -> {
                if (task.getInfo() != null) {
                    Log.e(TAG, "taskEnd3: " + task.getInfo()!!.getFilename() + "==========" + realCause)
                }
                val downloadInfo = DownloadManager.getInstance().findByUrl(task.getUrl())
                // If the URL is not tracked, a non-completed end only logs.
                if (downloadInfo != null) {
                    // The permission check matches a substring of the exception's text. It runs
                    // before any cause test, so an EACCES message leads to status 18 whatever the
                    // cause is.
                    if (!StringUtils.isEmpty(realCause.toString()) && realCause.toString().indexOf("EACCES (Permission denied)") != -1) {
                        DownloadManager.getInstance().updateProgress(task.getUrl(), downloadInfo.fileName, downloadInfo.fileLength, downloadInfo.progress, 18, 0)
                        val permissionEvent = PermissionEvent()
                        permissionEvent.setDownloadInfo(downloadInfo)
                        EventBus.getDefault().post(permissionEvent)
                        TutuApiClient.getInstance().countDownloadError(downloadInfo.appId, cause.name, JsonCallback())
                    } else if (cause == EndCause.SAME_TASK_BUSY) {
                        // Returns with no update, leaving the reporting to the task that is
                        // already running.
                        return
                    } else {
                        if (task.getTag() != null) {
                            taskStarted[task.getTag() as String] = false
                        }
                        // Cancellation sends status 6 and is not counted as a download error.
                        if (cause == EndCause.CANCELED) {
                            DownloadManager.getInstance().updateProgress(task.getUrl(), downloadInfo.fileName, downloadInfo.fileLength, downloadInfo.progress, 6, 0)
                        } else {
                            if (cause == EndCause.ERROR) {
                                // Socket and protocol errors return before the error count and
                                // before any status update.
                                if (realCause is SocketException) {
                                    return
                                } else if (realCause is ProtocolException) {
                                    return
                                }
                            }
                            // Counts the error for every cause that reaches this point, including
                            // the UnknownHost and PRE_ALLOCATE_FAILED cases handled just below.
                            TutuApiClient.getInstance().countDownloadError(downloadInfo.appId, cause.name, JsonCallback())
                            // Only an exact message match sends status 10. An UnknownHostException
                            // with any other message falls through to the file check and status 7.
                            if (cause == EndCause.ERROR && realCause is UnknownHostException) {
                                if (StringUtils.isEqual(realCause.message, "network is not available!")) {
                                    if (task.getInfo() != null) {
                                        Log.e(TAG, "downloadFiled: " + task.getInfo()!!.getTotalOffset() + "==========" + cause)
                                    }
                                    DownloadManager.getInstance().updateProgress(task.getUrl(), downloadInfo.fileName, downloadInfo.fileLength, downloadInfo.progress, 10, 0)
                                    return
                                }
                            } else if (cause == EndCause.PRE_ALLOCATE_FAILED) {
                                // Returns after the toast, so PRE_ALLOCATE_FAILED skips the file check and
                                // the final status update below.
                                ToastUtil.getInstance().showToast(Utils.getAppContext(), R.string.download_button_error_space_full)
                                DownloadManager.getInstance().updateProgress(task.getUrl(), downloadInfo.fileName, downloadInfo.fileLength, downloadInfo.progress, 11, 0)
                                return
                            }
                            // Open the downloaded file once to surface read errors in the log
                            val file = File(downloadInfo.apkFilePath)
                            if (file.exists()) {
                                try {
                                    FileInputStream(file).use { it.available() }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Reached by ERROR causes not handled above and by other end causes
                            // such as FILE_BUSY.
                            DownloadManager.getInstance().updateProgress(task.getUrl(), downloadInfo.fileName, downloadInfo.fileLength, downloadInfo.progress, 7, 0)
                        }
                    }
                }
            }
        }

    }

    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
        val name = task.getInfo()?.getFilename() ?: "null"
        Log.e(TAG, "connectEnd: $name")
    }

    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
        val name = task.getInfo()?.getFilename() ?: "null"
        Log.e(TAG, "connectStart: $name")
    }

    override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator) {
        val name = task.getInfo()?.getFilename() ?: "null"
        Log.e(TAG, "blockEnd: $name")
    }

    override fun progressBlock(task: DownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {
        val name = task.getInfo()?.getFilename() ?: "null"
        Log.e(TAG, "progressBlock: $name")
    }

    /**
     * Reads the totals from task.getInfo() rather than the info parameter and ignores
     * fromBreakpoint. A resumed task therefore reports its saved offset here with status 2.
     */
    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
        val name = task.getInfo()?.getFilename() ?: "null"
        Log.e(TAG, "infoReady: $name")
        val totalLength = if (task.getInfo() != null) task.getInfo()?.getTotalLength() else 0L
        val totalOffset = if (task.getInfo() != null) task.getInfo()?.getTotalOffset() else 0L
        totalOffset?.let { offset -> totalLength?.let { length -> DownloadManager.getInstance().updateProgress(task.getUrl(), task.getFilename(), length, offset, 2, 0) } }
    }

    companion object {
        /**
         * Log tag shared by every callback's Log.e call.
         */
        private const val TAG = "QueueListener"
    }
}
