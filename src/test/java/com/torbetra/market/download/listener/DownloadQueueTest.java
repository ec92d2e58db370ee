/*
 * Tests DownloadQueue on its own, without DownloadManager. In the first test, four tasks are
 * started against a fresh OkDownload: three run and one waits. Calling taskEnd on a running task
 * then moves the waiting one into the running set. The second test checks that a listener added
 * with addListener sits beside the constructor's listener in the listener built from
 * getListener(), and that removeListener drops only the one it is given.
 */
package com.torbetra.market.download.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.core.cause.EndCause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The download queue runs three tasks at a time; a freed slot goes to the first waiting task. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    @Test
    public void fourthTaskWaitsForAFreeSlot() {
        // Resets OkDownload and sets up its provider again so the queue works with a fresh
        // dispatcher.
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        OkDownloadProvider.context = null;
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        DownloadQueue queue = new DownloadQueue();
        DownloadTask[] tasks = new DownloadTask[4];
        for (int i = 0; i < 4; i++) {
            // Each task has its own URL and file name in the cache folder, so the four are
            // distinct.
            tasks[i] = new DownloadTask.Builder("http://127.0.0.1:9/app" + i + ".apk", dir).setFilename("app" + i + ".apk").build();
            queue.start(tasks[i]);
        }
        assertEquals(3, queue.getRunningTasks().size());
        assertEquals(1, queue.getWaitingCount());
        assertTrue(queue.getWaitingTasks().contains(tasks[3]));

        // Calls the queue's end callback directly, as if the first download had completed.
        queue.taskEnd(tasks[0], EndCause.COMPLETED, null);
        assertEquals(3, queue.getRunningTasks().size());
        assertTrue(queue.getRunningTasks().contains(tasks[3]));
        assertEquals(0, queue.getWaitingCount());
        // Cancels the tasks the queue handed to OkDownload's dispatcher.
        OkDownload.with().downloadDispatcher().cancelAll();
    }

    /** A screen's own listener (the update dialog's) joins the download listeners and leaves alone. */
    @Test
    public void aScreenListenerComesAndGoesWithoutDroppingTheDownloadListener() {
        // Both listeners do nothing; only their identity is checked.
        com.liulishuo.okdownload.core.listener.DownloadListener2 hub = new com.liulishuo.okdownload.core.listener.DownloadListener2() {
            public void taskStart(DownloadTask task) { }
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) { }
        };
        com.liulishuo.okdownload.core.listener.DownloadListener2 dialog = new com.liulishuo.okdownload.core.listener.DownloadListener2() {
            public void taskStart(DownloadTask task) { }
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) { }
        };
        DownloadQueue queue = new DownloadQueue(hub);
        queue.addListener(dialog);
        // contain is checked on a freshly built listener each time, so each check reflects the
        // queue's current set.
        assertTrue(queue.getListener().build().contain(hub));
        assertTrue(queue.getListener().build().contain(dialog));
        queue.removeListener(dialog);
        assertTrue(queue.getListener().build().contain(hub));
        assertTrue(!queue.getListener().build().contain(dialog));
    }
}
