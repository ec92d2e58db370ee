package com.liulishuo.okdownload.p.a.a;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.util.StringUtils;
import com.liulishuo.okdownload.b_2;
import com.liulishuo.okdownload.g_2;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.listener.DownloadQueue;
import com.torbetra.market.download.listener.QueueListener;
import com.torbetra.market.download.listener.TaskFields;

import d.c0;
import d.c3.w.k0;
import d.d0;
import d.g0;

import j.d.a.d_2;
import j.d.a.e_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton. All state is static, so every caller shares one task list, one cache
 * directory and one dispatcher.
 */
public final class QueueController {

    public static Context context;

    public final static QueueController INSTANCE = new QueueController();

    private static final String TAG = "QueueController";

    private static boolean running = false;

    @e_2
    private static File cacheDir;

    /**
     * Tasks are matched to callers by URL through f(). Both enqueueOrBind and restartTask leave at
     * most one task per URL they add.
     */
    private static final ArrayList<g_2> taskList = new ArrayList<>();

    private static final QueueListener callbackHub = new QueueListener();

    private static List<? extends com.torbetra.market.download.DownloadInfo> appInfoList = new ArrayList();

    /**
     * This is null until init runs. Until then every dispatcher call is skipped, but enqueue and
     * restartTask still add tasks to taskList.
     */
    @e_2
    private static DownloadQueue dispatcher;

    private static final c0 taskBuilderLazy = d0.b(g0.SYNCHRONIZED, ConfigBuilderProvider.INSTANCE);


    /**
     * This is built from getTaskBuilder() on first use, so init should configure the builder
     * before anything calls getDownloader.
     */
    private static final c0 downloaderLazy = d0.b(g0.SYNCHRONIZED, DownloadBuilderProvider.INSTANCE);

    private QueueController() {
    }

    public final b_2.d_2 getDownloader() {
        return (b_2.d_2) downloaderLazy.getValue();
    }

    @d_2
    public final Context getContext() {
        Context ctx = context;
        if (ctx != null) {
            return ctx;
        }
        // Reached when neither init nor setContext has stored a context. This path does not return
        // normally.
        k0.S("context");
        throw null;
    }

    public final boolean getRunning() {
        return running;
    }

    @d_2
    public final b_2.f_2 getTaskBuilder() {
        return (b_2.f_2) taskBuilderLazy.getValue();
    }

    /**
     * 初始化下载队列
     */
    public final void init(@d_2 Context context) {
        k0.p(context, "context");
        // The builder gets its directory and settings here, before the lazy downloader can be
        // built from it.
        File file = new File(AppConstants.DOWNLOAD_DIR);
        File file2 = file;
        setContext(context);
        cacheDir = file2;
        getTaskBuilder().C(file2);
        getTaskBuilder().A(150);
        // The dispatcher is created last, so any calls made before init saw null and did nothing.
        dispatcher = new DownloadQueue(callbackHub);
    }

    public final void pauseByUrl(@d_2 String url, @d_2 String fileName) {
        k0.p(url, "url");
        k0.p(fileName, "fileName");
        // Every task with this URL is handed to recordAndRemove. The tasks themselves stay in
        // taskList, and nothing happens before init.
        for (g_2 task : taskList) {
            if (StringUtils.isEqual(url, task.f())) {
                DownloadQueue download = dispatcher;
                if (download == null) {
                    continue;
                }
                k0.o(task, "task");
                download.recordAndRemove(task);
            }
        }
    }

    public final void restartTask(@d_2 String url, @d_2 String fileName) {
        k0.p(url, "url");
        k0.p(fileName, "fileName");
        // Matches are collected first because removing from taskList while iterating it would
        // throw ConcurrentModificationException.
        ArrayList matches = new ArrayList();
        ArrayList removeList = matches;
        Iterator iterator = taskList.iterator();

        Object element;
        while (iterator.hasNext()) {
            element = iterator.next();
            g_2 it = (g_2) element;
            if (StringUtils.isEqual(url, it.f())) {
                removeList.add(element);
            }
        }

        iterator = removeList.iterator();

        while (iterator.hasNext()) {
            element = iterator.next();
            g_2 task = (g_2) element;
            DownloadQueue download = dispatcher;
            if (download != null) {
                k0.o(task, "task");
                download.cancelTask(task);
            }

            taskList.remove(task);
            TaskFields.INSTANCE.reset(task);
        }

        // A fresh task is always created and started, even when no task for this URL existed.
        g_2 boundTask = INSTANCE.getDownloader().b(url);
        TaskFields.INSTANCE.setFileName(boundTask, fileName);
        taskList.add(boundTask);
        DownloadQueue download = dispatcher;
        if (download != null) {
            download.start(boundTask);
        }

    }

    public final void enqueue(@d_2 String url, @d_2 String fileName) {
        k0.p(url, "url");
        k0.p(fileName, "fileName");
        this.enqueueOrBind(url, fileName);
    }

    public final void addListener(@d_2 com.liulishuo.okdownload.d_2 listener) {
        k0.p(listener, "listener");
        DownloadQueue download = dispatcher;
        if (download != null) {
            download.buildListener(listener);
        }
    }

    public final void removeListener(@d_2 com.liulishuo.okdownload.d_2 listener) {
        k0.p(listener, "listener");
        DownloadQueue download = dispatcher;
        if (download != null) {
            download.addListener(listener);
        }
    }

    /**
     * 移除所有下载任务，移除后无缓存文件
     */
    public final void clearAll() {
        File file;
        // Nothing is deleted before init has set cacheDir.
        if ((file = cacheDir) != null) {
            k0.m(file);
            String[] names;
            // list() returns null when the directory is missing or unreadable. Only direct
            // children are deleted, so a non-empty subdirectory fails and is only logged.
            String[] root = names = file.list();
            if (names != null) {
                int i = 0;

                for (int count = names.length; i < count; ++i) {
                    String name = root[i];
                    File child = new File(cacheDir, name);
                    if (!child.delete()) {
                        Log.w("QueueController", "delete " + name + " failed!");
                    }
                }
            }

            file = cacheDir;
            k0.m(file);
            // Deleting the directory fails, and is only logged, if any child was left behind.
            if (!file.delete()) {
                Log.w("QueueController", "delete " + cacheDir + " failed!");
            }
        }

        // Tasks stay in the queue; only their stored fields are reset.
        Iterator iterator = taskList.iterator();

        while (iterator.hasNext()) {
            g_2 task = (g_2) iterator.next();
            TaskFields.INSTANCE.reset(task);
        }

    }

    /**
     * 入队或者绑定task
     */
    private void enqueueOrBind(String url, String fileName) {
        // A known URL restarts every matching task and ignores fileName. Only an unknown URL
        // creates a new task.
        boolean isTaskExist = false;
        Iterator iterator = taskList.iterator();

        while (iterator.hasNext()) {
            g_2 task = (g_2) iterator.next();
            if (StringUtils.isEqual(url, task.f())) {
                DownloadQueue download = dispatcher;
                if (download != null) {
                    k0.o(task, "task");
                    download.start(task);
                }

                isTaskExist = true;
            }
        }

        if (!isTaskExist) {
            g_2 boundTask = getDownloader().b(url);
            boundTask.U(fileName);
            DownloadQueue dispatcher = QueueController.dispatcher;
            if (dispatcher != null) {
                k0.o(boundTask, "boundTask");
                dispatcher.start(boundTask);
            }

            taskList.add(boundTask);
            TaskFields.INSTANCE.setFileName(boundTask, fileName);
        }

    }

    public final int getTaskCount() {
        return taskList.size();
    }

    public final void setRunning(boolean value) {
        running = value;
    }

    /**
     * 移除队列中所有url匹配的任务
     */
    public final void removeTasks(@d_2 DownloadInfo appInfo) {
        k0.p(appInfo, "appInfo");
        // Matches are collected before any removal, so removals cannot shift the indices being
        // scanned.
        ArrayList removeList = new ArrayList();
        if (taskList.size() > 0) {

            int size = taskList.size();

            for (int i = 0; i < size; ++i) {
                Object item = taskList.get(i);
                k0.o(item, "taskList[i]");
                g_2 task = (g_2) item;
                if (StringUtils.isEqual(appInfo.getDownloadUrl(), task.f())) {
                    removeList.add(task);
                }
            }
        }

        if (removeList.size() > 0) {

            int count = removeList.size();

            for (int index = 0; index < count; ++index) {
                DownloadQueue download = dispatcher;
                if (download != null) {
                    Object removed = removeList.get(index);
                    k0.o(removed, "removeList.get(i)");
                    download.cancelTask((g_2) removed);
                }

                taskList.remove(removeList.get(index));
                TaskFields fields = TaskFields.INSTANCE;
                Object old = removeList.get(index);
                k0.o(old, "removeList.get(i)");
                g_2 oldTask = (g_2) old;
                fields.reset(oldTask);
            }
        }

    }

    public final void setContext(@d_2 Context value) {
        k0.p(value, "<set-?>");
        context = value;
    }
}
