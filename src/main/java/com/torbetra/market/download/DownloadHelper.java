/*
 * Gives the app one shared entry point for downloads: commands that change tasks (add, start,
 * pause, resume, delete, clear) go to DownloadService with the stored Context, and queries
 * (counts, lists, lookup by URL) read from the DownloadManager singleton. init must run before the
 * commands, because the Context they pass stays null until then. startDownload picks the route: a
 * Google Play app, with a non-blank advertising ID and the Play Store installed, is opened at its
 * store URL after two log requests. Every other app is queued through DownloadService.addDownload.
 */
package com.torbetra.market.download;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.device.AdvertisingId;
import com.welvelor.android.util.BrowserUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.tool.db.SystemShared;
import com.seldato.droid.tutu.R;
import com.torbetra.app.api.TutuApi;
import com.torbetra.app.common.bean.ListAppBean;

import java.util.List;

public class DownloadHelper {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static DownloadHelper instance;

    /**
     * Set once by init; the command methods pass it to DownloadService.
     */
    private Context context;

    /**
     * Package name of the Google Play Store app, which startDownload checks before it opens a
     * store link.
     */
    final String playStorePackage = "com.android.vending";

    private DownloadHelper() {
    }

    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                instance = new DownloadHelper();
            }
        }
        return instance;
    }

    // 定义初始化方法
    public void init(Context context) {
        // Only the first call takes effect, so a later Context is ignored and DownloadService is
        // not initialized again.
        if (this.context != null) {
            return;
        }

        // 存入 Context
        this.context = context;

        // 初始化下载服务
        DownloadService.init(context);
    }

    // 恢复下载
    public void resumeDownload(String downloadUrl, boolean onlyWifi) {
        DownloadService.resumeDownload(context, downloadUrl, onlyWifi);
    }

    /**
     * 获取待安装应用数量
     */
    public int getPendingCount() {
        return DownloadManager.getInstance().countPendingTasks();
    }

    /**
     * 获取已安装应用列表
     */
    public List<DownloadTask> getInstalledTasks() {
        return DownloadManager.getInstance().getInstalledTasks();
    }

    /**
     * 获取已安装应用数量
     * @return int
     */
    public int getInstalledCount() {
        return DownloadManager.getInstance().countInstalledTasks();
    }

    // 停止下载
    public void pauseTask(String downloadUrl) {
        DownloadService.pauseDownload(context, downloadUrl);
    }

    /**
     * 获取其它应用列表
     */
    public List<DownloadTask> getIdleTasks() {
        return DownloadManager.getInstance().getIdleTasks();
    }

    /**
     * 获取其它应用数量
     * @return int
     */
    public int getOtherCount() {
        return DownloadManager.getInstance().countOtherTasks();
    }

    // 暂停所有任务
    public void pauseAll() {
        DownloadService.pauseAll(context);
    }

    // 恢复所有任务
    public void resumeAll() {
        DownloadService.resumeAll(context);
    }

    // 清理所有任务
    public void clearAll() {
        DownloadService.clearAll(context);
    }

    // 根据下载地址查询任务
    public DownloadTask findTaskByUrl(String downloadUrl) {
        return DownloadManager.getInstance().findTaskByUrl(downloadUrl);
    }

    // 删除已安装版本本地文件
    public void deleteInstalledApkFiles(String packageName) {

        // 未初始化时不处理
        if (context == null) {
            // Before init there is no Context for reading settings or versions, so nothing is
            // deleted.
            return;
        }

        // 系统已开启删除安装包功能，再作判断
        if (SystemShared.getValue(context, "delete_install_file", 1) ==  1) {

            // 已安装应用版本
            int installedVersion = BrowserUtils.getInstalledVersionCode(context, packageName);

            // Runs only while the delete_install_file setting is 1, which is also its default.
            // Each task for this package at or below the installed versionCode has its APK
            // deleted: with version 5 installed, tasks at 4 and 5 lose their files and a task at 6
            // keeps its file. The tasks themselves stay in the list.
            for (int i = 0; i < getAllTasks().size(); i++) {

                // 下载列表中已安装的版本或更早的下载
                if (packageName.equals(getAllTasks().get(i).getPackageName())
                        && installedVersion >= getAllTasks().get(i).getVersionCode()) {
                    FileUtils.deleteFile(getAllTasks().get(i).getApkFilePath());
                }
            }

        }

    }

    // 任务是否激活，避免重复下载
    public boolean isTaskActive(String downloadUrl) {
        return DownloadManager.getInstance().isTaskActive(downloadUrl);
    }

    // 是否等待wifi，避免重复下载
    public boolean isWaitWifiTask(String downloadUrl) {
        return DownloadManager.getInstance().hasWaitWifiTask(downloadUrl);
    }

    /**
     * 获取所有应用
     */
    public List<DownloadTask> getAllTasks() {
        // Returns the manager's own list, so callers share any later changes to it.
        return DownloadManager.getInstance().tasks;
    }

    /**
     * 获取待安装列表数据，对外接口
     * @return List<DownloadTask>
     */
    public List<DownloadTask> getPendingTasks() {
        return DownloadManager.getInstance().getPendingTasks();
    }

    /**
     * 启动下载，考虑多种场景
     * @param listAppBean Bean
     * @param downloadOnlyWifi 仅wifi
     */
    public void startDownload(ListAppBean listAppBean, boolean downloadOnlyWifi) {

        // 商店应用，且有广告 ID 并已安装谷歌商店：跳转外链
        if (
                listAppBean.isGooglePlayApp()
                        && !StringUtils.isBlank(AdvertisingId.getInstance().getId())
                        && BrowserUtils.isAppInstalled(context, playStorePackage)
        ) {

            // 外链下载
            if (!StringUtils.isBlank(listAppBean.getStatisticsUrl())) {
                // 上报下载日志
                TutuApi.getInstance().uploadTopicLog("tutuapp_android_download_log", listAppBean.getAppId(), new JsonCallback());

                // 服务器统计日志
                TutuApi.getInstance().fetchUrl(listAppBean.getStatisticsUrl(), new JsonCallback());

                // 启动浏览器
                BrowserUtils.openUrl(context.getApplicationContext(), listAppBean.getStoreUrl());
            } else {
                // Reached when the Play Store route applies but the app has no statistics URL;
                // nothing is logged, opened or queued.
                ToastUtil.getInstance().show(context.getApplicationContext(), R.string.download_button_error);
            }

        } else {

            // 交给下载服务添加下载
            DownloadService.addDownload(context, listAppBean, downloadOnlyWifi);

        }

    }

    // 启动下载。在服务类中进行对应的操作
    public void startDownloadByUrl(String downloadUrl, boolean downloadOnlyWifi) {
        DownloadService.startDownload(context, downloadUrl, downloadOnlyWifi);
    }

    // 删除下载
    public void deleteTask(Context context, String downloadUrl) {
        Log.e("121212123", "deleteTask: " + downloadUrl);
        // Uses the Context passed in, not the one stored by init.
        DownloadService.deleteDownload(context, downloadUrl);
    }

    // 安装更新的应用
    public void installUpdates() {
        DownloadManager.getInstance().installCompletedUpdates(false);
    }

    // 已下载应用通过包名查询 appId
    public String getAppIdByPackage(String packageName) {
        // Each package name goes through String.valueOf, so a null package is compared as the text
        // "null". The first match wins, and null is returned when nothing matches.
        for (DownloadTask task : getAllTasks()) {
            if (StringUtils.isSame(packageName, String.valueOf(task.getPackageName()))) {
                return task.getAppId();
            }
        }
        return null;
    }

}
