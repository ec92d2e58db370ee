/*
 * Keeps a process-wide list of download tasks matched by URL, and routes starts, pauses, cancels
 * and listener changes to a DownloadQueue created in init. init must run first: it sets the
 * context, puts the download directory and callback interval on the shared QueueSet, and creates
 * the dispatcher. Before init, getContext throws and every call skips its dispatcher step. New
 * tasks are bound from a lazily built DownloadContext.Builder and named through TaskExtras, and
 * their extras are cleared when they are removed.
 */
package com.liulishuo.okdownload.p.a.a;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.util.StringUtils;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.listener.DownloadQueue;
import com.torbetra.market.download.listener.QueueListener;
import com.torbetra.market.download.queue.TaskExtras;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QueueController {

    /**
     * Set by init or setContext and read through getContext; it stays null, and getContext throws,
     * until one of them runs.
     */
    public static Context context;

    public final static QueueController INSTANCE = new QueueController();

    private static final String TAG = "QueueController";

    /**
     * Only stored by setRunning and returned by getRunning; nothing in this class reads it to
     * decide anything.
     */
    private static boolean running = false;

    /**
     * Download directory set by init; while it is null, clearAll deletes no files.
     */
    @Nullable
    private static File cacheDir;

    /**
     * Tasks are matched to callers by URL through getUrl(). Both enqueueOrBind and restartTask leave at
     * most one task per URL they add.
     */
    private static final ArrayList<DownloadTask> taskList = new ArrayList<>();

    /**
     * Handed to each DownloadQueue that init creates, so a repeated init builds a new queue around
     * this same hub.
     */
    private static final QueueListener callbackHub = new QueueListener();

    private static List<? extends com.torbetra.market.download.DownloadInfo> appInfoList = new ArrayList();

    /**
     * Null until init; every method that uses it checks for null and skips that step instead of
     * failing.
     */
    @Nullable
    private static DownloadQueue dispatcher;

    /**
     * Both lazies are synchronized, so each value is created once even under concurrent first
     * access; the downloader lazy commits the set held here, so both work on the same QueueSet.
     */
    private static final Lazy taskBuilderLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ConfigBuilderProvider.INSTANCE);


    private static final Lazy downloaderLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DownloadBuilderProvider.INSTANCE);

    private QueueController() {
    }

    /**
     * The first call commits getTaskBuilder's set as it stands at that moment, so what init puts
     * on the set is in place only if init ran first.
     */
    public final DownloadContext.Builder getDownloader() {
        return (DownloadContext.Builder) downloaderLazy.getValue();
    }

    @NotNull
    public final Context getContext() {
        Context ctx = context;
        if (ctx != null) {
            return ctx;
        }
        // Throws Kotlin's UninitializedPropertyAccessException when neither init nor setContext
        // has run; the throw null below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    public final boolean getRunning() {
        return running;
    }

    @NotNull
    public final DownloadContext.QueueSet getTaskBuilder() {
        return (DownloadContext.QueueSet) taskBuilderLazy.getValue();
    }

    /**
     * 初始化下载队列
     */
    public final void init(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The same directory becomes cacheDir, which clearAll empties, and the parent path set on
        // the QueueSet for tasks bound later.
        File downloadDir = new File(AppConstants.DOWNLOAD_DIR);
        setContext(context);
        cacheDir = downloadDir;
        getTaskBuilder().setParentPathFile(downloadDir);
        // Progress callbacks for tasks from this set come at most once every 150 ms.
        getTaskBuilder().setMinIntervalMillisCallbackProcess(150);
        // Calling init again replaces the dispatcher, while tasks already in taskList stay there.
        dispatcher = new DownloadQueue(callbackHub);
    }

    public final void pauseByUrl(@NotNull String url, @NotNull String fileName) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Every task whose URL matches goes to recordAndRemove but stays in taskList, so a later
        // enqueue of the same URL starts that same task again. Without a dispatcher the loop
        // changes nothing.
        for (DownloadTask task : taskList) {
            if (StringUtils.isEqual(url, task.getUrl())) {
                DownloadQueue download = dispatcher;
                if (download == null) {
                    continue;
                }
                Intrinsics.checkNotNullExpressionValue(task, "task");
                download.recordAndRemove(task);
            }
        }
    }

    public final void restartTask(@NotNull String url, @NotNull String fileName) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Matches are collected first and removed in a second loop, because removing from taskList
        // while iterating it would throw ConcurrentModificationException.
        ArrayList removeList = new ArrayList();
        Iterator iterator = taskList.iterator();

        Object element;
        while (iterator.hasNext()) {
            element = iterator.next();
            DownloadTask it = (DownloadTask) element;
            if (StringUtils.isEqual(url, it.getUrl())) {
                removeList.add(element);
            }
        }

        iterator = removeList.iterator();

        while (iterator.hasNext()) {
            element = iterator.next();
            DownloadTask task = (DownloadTask) element;
            DownloadQueue download = dispatcher;
            if (download != null) {
                Intrinsics.checkNotNullExpressionValue(task, "task");
                download.cancelTask(task);
            }

            // The task leaves taskList and loses its TaskExtras keys even when there is no
            // dispatcher to cancel it.
            taskList.remove(task);
            TaskExtras.INSTANCE.clearKeys(task);
        }

        // A fresh task is bound even when no old one matched, so afterwards taskList holds one
        // task for this URL. Unlike enqueueOrBind, it gets no tag, only the TaskExtras name.
        DownloadTask boundTask = INSTANCE.getDownloader().bind(url);
        TaskExtras.INSTANCE.setName(boundTask, fileName);
        taskList.add(boundTask);
        DownloadQueue download = dispatcher;
        if (download != null) {
            download.start(boundTask);
        }

    }

    public final void enqueue(@NotNull String url, @NotNull String fileName) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.enqueueOrBind(url, fileName);
    }

    /**
     * Before init there is no dispatcher, so the listener is dropped rather than kept for later.
     */
    public final void addListener(@NotNull com.liulishuo.okdownload.DownloadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        DownloadQueue download = dispatcher;
        if (download != null) {
            download.addListener(listener);
        }
    }

    public final void removeListener(@NotNull com.liulishuo.okdownload.DownloadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        DownloadQueue download = dispatcher;
        if (download != null) {
            download.removeListener(listener);
        }
    }

    /**
     * 移除所有下载任务，移除后无缓存文件
     */
    public final void clearAll() {
        File file;
        // Only the directory's direct children are deleted; File.delete fails on a non-empty
        // subdirectory, and then on cacheDir itself. Failures are logged as warnings, never
        // thrown.
        if ((file = cacheDir) != null) {
            Intrinsics.checkNotNull(file);
            String[] names = file.list();
            // File.list returns null when the path is not a directory or cannot be read, and the
            // child step is then skipped.
            if (names != null) {
                int i = 0;

                for (int count = names.length; i < count; ++i) {
                    String name = names[i];
                    File child = new File(cacheDir, name);
                    if (!child.delete()) {
                        Log.w("QueueController", "delete " + name + " failed!");
                    }
                }
            }

            file = cacheDir;
            Intrinsics.checkNotNull(file);
            if (!file.delete()) {
                Log.w("QueueController", "delete " + cacheDir + " failed!");
            }
        }

        // Tasks are neither cancelled nor removed from taskList; only their TaskExtras keys are
        // cleared, so getTaskCount is unchanged.
        Iterator iterator = taskList.iterator();

        while (iterator.hasNext()) {
            DownloadTask task = (DownloadTask) iterator.next();
            TaskExtras.INSTANCE.clearKeys(task);
        }

    }

    /**
     * 入队或者绑定task
     */
    private void enqueueOrBind(String url, String fileName) {
        // Example: enqueue(u, "a.apk") then enqueue(u, "b.apk"): the first call binds, tags and
        // names a new task; the second finds the match, starts it again and ignores "b.apk".
        boolean isTaskExist = false;
        Iterator iterator = taskList.iterator();

        // Every matching task is started, not only the first; the loop does not stop at a match.
        while (iterator.hasNext()) {
            DownloadTask task = (DownloadTask) iterator.next();
            if (StringUtils.isEqual(url, task.getUrl())) {
                DownloadQueue download = dispatcher;
                if (download != null) {
                    Intrinsics.checkNotNullExpressionValue(task, "task");
                    download.start(task);
                }

                isTaskExist = true;
            }
        }

        if (!isTaskExist) {
            // The new task gets fileName both as its tag and as its TaskExtras name, and is
            // started before it joins taskList.
            DownloadTask boundTask = getDownloader().bind(url);
            boundTask.setTag(fileName);
            DownloadQueue dispatcher = QueueController.dispatcher;
            if (dispatcher != null) {
                Intrinsics.checkNotNullExpressionValue(boundTask, "boundTask");
                dispatcher.start(boundTask);
            }

            taskList.add(boundTask);
            TaskExtras.INSTANCE.setName(boundTask, fileName);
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
    public final void removeTasks(@NotNull DownloadInfo appInfo) {
        Intrinsics.checkNotNullParameter(appInfo, "appInfo");
        // Matching uses appInfo.getDownloadUrl(); matches are collected before any removal so the
        // index loop over taskList keeps valid bounds.
        ArrayList removeList = new ArrayList();
        if (taskList.size() > 0) {

            int size = taskList.size();

            for (int i = 0; i < size; ++i) {
                Object item = taskList.get(i);
                Intrinsics.checkNotNullExpressionValue(item, "taskList[i]");
                DownloadTask task = (DownloadTask) item;
                if (StringUtils.isEqual(appInfo.getDownloadUrl(), task.getUrl())) {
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
                    Intrinsics.checkNotNullExpressionValue(removed, "removeList.get(i)");
                    download.cancelTask((DownloadTask) removed);
                }

                // Each match is removed from taskList and loses its TaskExtras keys whether or not
                // a dispatcher was there to cancel it.
                taskList.remove(removeList.get(index));
                TaskExtras fields = TaskExtras.INSTANCE;
                Object old = removeList.get(index);
                Intrinsics.checkNotNullExpressionValue(old, "removeList.get(i)");
                DownloadTask oldTask = (DownloadTask) old;
                fields.clearKeys(oldTask);
            }
        }

    }

    /**
     * Called by init, and usable alone, which makes getContext work without configuring the queue.
     */
    public final void setContext(@NotNull Context value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        context = value;
    }
}
