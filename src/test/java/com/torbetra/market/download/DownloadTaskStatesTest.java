/*
 * Unit tests of DownloadManager's status handling, using DownloadInfo objects added straight to
 * its downloads list instead of real downloads. Before each test, the OkDownload singleton and the
 * DownloadManager singleton are both replaced, so the list and the waiting set start empty. Each
 * test then calls one manager method, such as updateProgress, restoreAll, cancelByUrl,
 * requeuePausedTasks or resumeAllWaiting. It checks the integer statuses and lookups that result.
 */
package com.torbetra.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The states of a download task: progress, completion, a service restart, pause and the completed set. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskStatesTest {

    private DownloadManager manager;

    @Before
    public void freshManager() {
        // Clearing the singleton and the provider's context first makes setupContentProvider set
        // up OkDownload again with this test's application.
        ReflectionHelpers.setStaticField(com.liulishuo.okdownload.OkDownload.class, "singleton", null);
        com.liulishuo.okdownload.OkDownloadProvider.context = null;
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        // The manager is replaced, initialised, and its list cleared in case init restored earlier
        // tasks.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        manager = DownloadManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.downloads.clear();
    }

    /**
     * The URL doubles as the app id, so a test can look a task up either way with one string.
     */
    private DownloadInfo task(String url, int status) {
        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl(url);
        info.setAppId(url);
        info.setStatus(status);
        manager.downloads.add(info);
        return info;
    }

    @Test
    public void progressIsCappedAtTheLengthAndErrorsKeepTheLastProgress() {
        DownloadInfo t = task("http://127.0.0.1:9/a.apk", 3);
        // A progress of 120 against a length of 100 is stored as 100, and the status becomes 4.
        manager.updateProgress(t.getDownloadUrl(), "a.apk", 100, 120, 4, 50);
        assertEquals(4, t.getStatus());
        assertEquals(100, t.getProgress());
        // An update to status 7 with zero length and progress keeps the earlier 100/100.
        manager.updateProgress(t.getDownloadUrl(), "a.apk", 0, 0, 7, 0);
        assertEquals(7, t.getStatus());
        assertEquals(100, t.getFileLength());
        assertEquals(100, t.getProgress());
    }

    @Test
    public void aServiceRestartPausesUnfinishedTasksAndEndsInterruptedUnzipsAsDownloaded() {
        // Traced pairwise: 1, 2, 3, 4 and 7 become 6; 5 stays 5; 13, 15 and 16 become 5; 17 is
        // left as it is.
        int[] before = {1, 2, 3, 4, 7, 5, 13, 15, 16, 17};
        int[] after = {6, 6, 6, 6, 6, 5, 5, 5, 5, 17};
        DownloadInfo[] tasks = new DownloadInfo[before.length];
        for (int i = 0; i < before.length; i++) tasks[i] = task("http://127.0.0.1:9/" + i + ".apk", before[i]);
        manager.restoreAll();
        for (int i = 0; i < before.length; i++) assertEquals("status " + before[i], after[i], tasks[i].getStatus());
    }

    @Test
    public void pauseStopsOnlyTheTaskOfThatUrlAndCompletedTasksAreNotAddedAgain() {
        DownloadInfo a = task("http://127.0.0.1:9/a.apk", 4);
        DownloadInfo b = task("http://127.0.0.1:9/b.apk", 4);
        // Only a's status changes to 6; b, with another URL, stays at 4.
        manager.cancelByUrl(a.getDownloadUrl());
        assertEquals(6, a.getStatus());
        assertEquals(4, b.getStatus());
        // A paused task is not completed; after b is set to 5 it is found as completed by URL and
        // by app id.
        assertFalse(manager.isCompletedByUrl(a.getDownloadUrl()));
        b.setStatus(5);
        assertTrue(manager.isCompletedByUrl(b.getDownloadUrl()));
        assertTrue(manager.isCompletedByAppId(b.getAppId()));
    }

    /** A task that is unpacking its package counts as downloaded, once: not also as downloading. */
    @Test
    public void anUnpackingTaskCountsOnceAsDownloaded() {
        task("http://127.0.0.1:9/a.apk", 4);
        task("http://127.0.0.1:9/b.tpk", 14);
        // The status-14 task counts only among the finished, not-installed tasks, leaving the
        // status-4 task as the one active download.
        assertEquals(1, manager.countActive());
        assertEquals(1, manager.getDownloadingTasks().size());
        assertEquals(1, manager.countFinishedNotInstalled());
        assertEquals(1, manager.getFinishedNotInstalled().size());
    }

    /** Wi-Fi lost: running and queued tasks pause and wait; Wi-Fi back: the waiting ones go on, Wi-Fi only. */
    @Test
    public void losingWifiHoldsRunningTasksAndWifiBackResumesThem() {
        DownloadInfo running = task("http://127.0.0.1:9/a.apk", 4);
        DownloadInfo queued = task("http://127.0.0.1:9/b.apk", 1);
        DownloadInfo paused = task("http://127.0.0.1:9/c.apk", 6);
        // Running and queued tasks go to 6 and enter the waiting set; the task already at 6 is not
        // added.
        manager.requeuePausedTasks();
        assertEquals(6, running.getStatus());
        assertEquals(6, queued.getStatus());
        assertTrue(manager.isWaitingUrl(running.getDownloadUrl()));
        assertTrue(manager.isWaitingUrl(queued.getDownloadUrl()));
        assertFalse("a task the user paused stays paused", manager.isWaitingUrl(paused.getDownloadUrl()));
        // Resuming empties the waiting set and marks every resumed task as Wi-Fi only.
        manager.resumeAllWaiting();
        assertTrue(manager.waitingTasks.isEmpty());
        assertTrue(running.isDownloadOnlyWifi());
        assertTrue(queued.isDownloadOnlyWifi());
        // Cancels whatever the resume handed to OkDownload's dispatcher.
        com.liulishuo.okdownload.OkDownload.with().downloadDispatcher().cancelAll();
    }
}
