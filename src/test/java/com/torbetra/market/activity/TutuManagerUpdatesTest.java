/*
 * Starts the app with an older version of an app installed, opens the download manager, and checks
 * its updates tab end to end. The outdated app must be listed and the tab strip's badge at index 1
 * must be visible. A check result posted from a background thread must leave the strip with as
 * many badges as before, and the update-all button must lead to a download record for that app.
 * Every wait is an AppStartTest.idleUntil condition with its own limit.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seldato.droid.tutu.R;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download manager's updates tab (its own class: the update manager lives for the whole process). */
@RunWith(RobolectricTestRunner.class)
public class TutuManagerUpdatesTest {

    @Test
    public void anOlderInstalledAppShowsAsAnUpdateWithABadgeAndUpdateAllFetchesIt() throws Exception {
        TutuMainActivity main = TutuManagerActivityTest.startWithOlderAppInstalled();
        Application app = RuntimeEnvironment.getApplication();
        // The pager's page at index 1 is the updates tab; the next line switches to it before
        // anything is checked.
        TutuManagerActivity manager = TutuManagerActivityTest.openManager(main);
        ((androidx.viewpager.widget.ViewPager) manager.findViewById(R.id.tutu_manager_pager_viewpager)).setCurrentItem(1);
        assertTrue("the update shows", AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(manager).contains("Block Stacker"), 10000));
        // Waits for more than one badge, because the next lines read badges.get(1), which would
        // throw with one badge or none.
        assertTrue("the tab strip", AppStartTest.idleUntil(() -> TutuManagerActivityTest.byId(manager, R.id.tutu_manager_channel_notify_icon).size() > 1, 10000));
        java.util.List<android.view.View> badges = TutuManagerActivityTest.byId(manager, R.id.tutu_manager_channel_notify_icon);
        assertEquals(android.view.View.VISIBLE, badges.get(1).getVisibility());
        // The installed-app scan posts its check results from its worker thread; the strip is redrawn on the main thread.
        Thread scan = new Thread(() -> org.greenrobot.eventbus.EventBus.getDefault().post(
                new app.common.bus.event.PackageCheckUpdateEvent(2, com.torbetra.market.update.UpdateManager.getInstance().updateList)));
        // Joining before the check means the post has fully happened on the worker thread before
        // the main thread is idled.
        scan.start();
        scan.join();
        // The badge count must return to the count captured before the post, so the redraw neither
        // drops nor adds badges.
        assertTrue("the strip after a worker-thread result", AppStartTest.idleUntil(() -> TutuManagerActivityTest.byId(manager, R.id.tutu_manager_channel_notify_icon).size() == badges.size(), 5000));

        manager.findViewById(R.id.tutu_install_app_actionbar_all_update).performClick();
        assertTrue("the update downloads", AppStartTest.idleUntil(() -> {
            // Each poll runs the service starts queued so far, since Robolectric records
            // startService calls without running the service.
            DownloadFlowTest.runServiceStarts(app);
            DownloadInfo t = DownloadFacade.getInstance().findByAppId("101");
            // The record is null until the click has created one for app id "101"; it must then
            // reach status 5.
            return t != null && t.getStatus() == 5;
        }, 20000));
    }
}
