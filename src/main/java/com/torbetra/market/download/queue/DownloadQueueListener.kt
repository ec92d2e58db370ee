/*
 * Turns okdownload callbacks for each queued download into status updates on DownloadManager's
 * matching task record, passing a numeric status code for each stage through updateTaskStatus.
 * taskStart marks the task's tag as active in downloadList, applies the Wi-Fi-only rule and
 * reports the start. infoReady and progress then report lengths and speed, and taskEnd reports
 * completion or passes the failure to onTaskError. progress reports only while downloadList holds
 * true for the tag, so once error handling sets the flag to false, progress callbacks for that tag
 * stop updating the record.
 */
package com.torbetra.market.download.queue

import anet.channel.util.Utils
import app.event.download.task.UpdateTaskEvent
import com.welvelor.android.utils.AppUtils
import com.welvelor.android.utils.StringUtils
import com.welvelor.android.utils.ToastUtils
import com.welvelor.android.net.JsonCallback
import com.welvelor.android.tool.db.SystemShared
import com.seldato.droid.tutu.R
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel
import com.torbetra.app.api.TutuApi
import com.torbetra.market.download.AppTaskBean
import com.torbetra.market.download.DownloadHelper
import com.torbetra.market.download.DownloadManager
import com.torbetra.market.download.PendingDownload
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileInputStream
import java.net.ProtocolException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.HashMap

internal class DownloadQueueListener : DownloadListener4WithSpeed() {

    /**
     * Maps a task's String tag to whether its progress should be forwarded: true from taskStart,
     * false once onTaskError clears it. Entries are never removed.
     */
    var downloadList = HashMap<String,Boolean>()
    override fun taskStart(task: DownloadTask) {
        // The tag must be a String, or the cast throws ClassCastException.
        if(task.getTag() != null){
            downloadList.put(task.getTag() as String,true)
        }

        var  appTask= DownloadManager.getInstance().findTaskByUrl(task.getUrl())
        if(appTask != null){
            // The task is paused and queued to wait for Wi-Fi only if it is Wi-Fi-only, the app
            // context exists, Wi-Fi is off and the "download_using_data" setting is 0. Otherwise
            // any waiting entry for this URL is dropped.
            if (appTask.isDownloadOnlyWifi&&Utils.getAppContext()!=null&&!AppUtils.isWifiConnected(Utils.getAppContext())
                    &&  SystemShared.getValue(Utils.getAppContext()!!,"download_using_data",0) == 0){
                DownloadHelper.getInstance().pauseTask(appTask.downloadUrl)
                DownloadManager.getInstance().addWaitWifiTask(PendingDownload(appTask.id,appTask.downloadUrl))
            }else{
                DownloadManager.getInstance().removeWaitWifiTask(appTask.downloadUrl)
            }
        }

        val info = task.getInfo()
        // With no BreakpointInfo, both values fall back to 0L, so the start is still reported,
        // with zero length and offset.
        val totalLength = if (info?.h() != null) info.h() else 0L
        val currentOffset = if (info?.i() != null) info.i() else 0L
        if (currentOffset != null && totalLength != null)
            DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFilename(), totalLength, currentOffset, 3, 0)
    }

    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: Map<String, List<String>>) {
    }

    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {
    }

    /**
     * Reads the task's own info rather than the info parameter, then reports code 2 with no speed.
     */
    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedModel) {
        val info = task.getInfo()
        val totalLength = if (info?.h() != null) info.h() else 0L
        val currentOffset = if (info?.i() != null) info.i() else 0L
        if (currentOffset != null && totalLength != null)
            DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFilename(), totalLength, currentOffset, 2, 0)

    }

    override fun progressBlock(task: DownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
        // Progress is forwarded only for a tag marked true. An untagged task, or one cleared by
        // onTaskError, updates nothing.
        if(task.getTag() != null&&downloadList.get(task.getTag() as String?)!=null&&(downloadList[task.getTag() as String?]!!)){
            TaskExtras.setStatus(task, "progress")
            TaskExtras.setProgress(task, currentOffset)
            val info = task.getInfo()
            val totalLength = if (info?.h() != null) info.h() else 0L
            if (totalLength != null) {
                // This is the only update that passes a measured speed. Every other call passes 0.
                DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFilename(), totalLength, currentOffset, 4, taskSpeed.getBytesPerSecondAndFlush())
            }
        }
    }

    override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator) {
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
        // The EndCause name is stored as the status tag for every ending, including success.
        val status = cause.toString()
        TaskExtras.setStatus(task, status)
        val info = task.getInfo()
        val totalLength = if (info?.h() != null) info.h() else 0L
        val currentOffset = if (info?.i() != null) info.i() else 0L
        // Only COMPLETED reports code 5. Every other cause, CANCELED included, goes through
        // onTaskError.
        if (cause == EndCause.COMPLETED) {
            if (currentOffset != null && totalLength != null)
                DownloadManager.getInstance().updateTaskStatus(task.getUrl(), task.getFilename(), totalLength, currentOffset, 5, 0)
        } else {
            onTaskError(task, cause, realCause)
        }
    }

    //错误处理
    private fun onTaskError(task: DownloadTask, cause: EndCause, realCause: Exception?) {
        task.getInfo()
        // Errors for URLs that DownloadManager does not know are ignored.
        val appTask: AppTaskBean = DownloadManager.getInstance().findTaskByUrl(task.getUrl()) ?: return
        // For a null realCause, Kotlin's toString yields "null", which does not match, so handling
        // falls through to the cause checks. This branch returns before downloadList is touched,
        // so the tag stays true.
        if (!StringUtils.isEmpty(realCause.toString()) && realCause.toString().indexOf("EACCES (Permission denied)") != -1) {
            //无写入权限
            DownloadManager.getInstance().updateTaskStatus(task.getUrl(), appTask.fileName, appTask.fileLength, appTask.progress, 18, 0)
            val event = UpdateTaskEvent()
            event.task = appTask
            EventBus.getDefault().post(event)
            TutuApi.getInstance().recordUserApp(appTask.appId, cause.name, JsonCallback())
            return
        } else {
            // A duplicate-task rejection returns before the flag is cleared and without a status
            // update, leaving the running task's progress reporting as it was.
            if(cause == EndCause.SAME_TASK_BUSY){
                return
            }
            if (task?.getTag() != null) {
                downloadList.put(task.getTag() as String, false)
            }
            // From here, every cause except SAME_TASK_BUSY has already set the flag to false.
            // CANCELED then reports code 6 and is not sent to recordUserApp.
            if (cause == EndCause.CANCELED) {
                DownloadManager.getInstance().updateTaskStatus(task.getUrl(), appTask.fileName, appTask.fileLength, appTask.progress, 6, 0)
            } else if (cause == EndCause.ERROR && (realCause is SocketException || realCause is ProtocolException)) {
                return
            } else {
                //error 统计上传信息
                TutuApi.getInstance().recordUserApp(appTask.appId, cause.name, JsonCallback())
                // Only an UnknownHostException whose message contains "network is not available!"
                // maps to code 10. Other unknown-host errors fall through to code 7.
                if (cause == EndCause.ERROR && realCause is UnknownHostException && StringUtils.contains(realCause.message, "network is not available!")) {
                    task.getInfo()
                    DownloadManager.getInstance().updateTaskStatus(task.getUrl(), appTask.fileName, appTask.fileLength, appTask.progress, 10, 0)
                } else if (cause == EndCause.PRE_ALLOCATE_FAILED) {
                    // Failed preallocation shows the storage-full toast and then reports code 11.
                    ToastUtil.getInstance().show(Utils.getAppContext(), R.string.download_button_error_space_full)
                    DownloadManager.getInstance().updateTaskStatus(task.getUrl(), appTask.fileName, appTask.fileLength, appTask.progress, 11, 0)
                } else {
                    val file = File(appTask.apkFilePath)
                    if (file.exists()) {
                        try {
                            FileInputStream(file).use { it.available() }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    //未知异常
                    DownloadManager.getInstance().updateTaskStatus(task.getUrl(), appTask.fileName, appTask.fileLength, appTask.progress, 7, 0)
                }
            }
        }

    }

    companion object {
        private const val TAG = "QueueListener"
    }
}
