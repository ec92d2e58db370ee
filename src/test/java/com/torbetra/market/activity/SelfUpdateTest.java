/*
 * Drives the store app's self-update paths under Robolectric against StoreStandIn. The first test
 * edits the server's "version" record to offer 2.0 with a higher version code. It then keeps
 * running queued service starts until a notification naming 2.0 is posted, follows that
 * notification's intent through TutuUpdateService to TutuNewVersionActivity, taps update and waits
 * for an activity start typed as an APK. The second test sets the offered version code to 1 and
 * expects the latest-version toast after the drawer's update item. The third opens a forced-update
 * screen and traps System.exit with a SecurityManager, then checks the exit status, the closed
 * screens and a stop-all service start.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.market.download.DownloadService;
import com.torbetra.market.update.TutuUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The store's own update: the check at start and from the drawer, its notification, the new-version screen and the download to the installer. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /** Runs the service starts the app asked for, each in the service it names. */
    static void runServiceStarts(Application app) {
        // Drains the shadow application's queue of started services. A service run here may queue
        // further starts, such as the update service handing work to the download service, and the
        // loop runs those too until the queue is empty, so one call runs the whole chain.
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            // Only two services are told apart: an intent naming TutuUpdateService runs that
            // class, and every other intent is run as DownloadService.
            Class<? extends Service> service = TutuUpdateService.class.getName().equals(next.getComponent().getClassName())
                    ? TutuUpdateService.class : DownloadService.class;
            // create() then startCommand(flags 0, startId 1) runs onCreate and onStartCommand
            // synchronously on the test thread; the built service is not destroyed here.
            Robolectric.buildService(service, next).create().startCommand(0, 1);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewerVersionIsNotifiedShownDownloadedAndInstalled() throws Exception {
        // The store publishes version 2.0 of the app.
        String base = StoreStandIn.start();
        // The version record is taken from the live data map and changed in place, so the server
        // answers the next version check with these fields; the download URL points back at the
        // same server base.
        Map<String, Object> db = StoreStandIn.data();
        Map<String, Object> version = (Map<String, Object>) db.get("version");
        version.put("update_state", 1);
        version.put("version", "2.0");
        version.put("version_code", 20);
        version.put("url", base + "/apk/101.apk");

        // An empty RxJavaPlugins error handler swallows errors RxJava would otherwise pass to the
        // thread's uncaught-exception handler, such as undeliverable ones.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        AppStartTest.startApp();
        Application app = RuntimeEnvironment.getApplication();
        DownloadFlowTest.onWifi(app);
        // The provider is set up only while its static context is still null, so one created
        // earlier in the same run is reused rather than set up twice.
        if (com.liulishuo.okdownload.OkDownloadProvider.context == null) {
            Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda below keep the found notification, since a lambda
        // can only capture effectively final locals.
        Notification[] shown = new Notification[1];
        // Each poll first runs pending service starts, because the update check runs as a service
        // and the notice can only be posted after it. It then scans every posted notification for
        // text containing "2.0", for up to 10000 ms.
        assertTrue("the new version is notified", AppStartTest.idleUntil(() -> {
            runServiceStarts(app);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("2.0")) shown[0] = n;
            }
            return shown[0] != null;
        }, 10000));

        // Tapping the notice opens the new-version screen through the update service.
        Intent tap = shadowOf(shown[0].contentIntent).getSavedIntent();
        Robolectric.buildService(TutuUpdateService.class, tap).create().startCommand(0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        // Other activities may already be queued from app start, so starts are skipped until one
        // names TutuNewVersionActivity. An intent with no component compares as null and is
        // skipped, and if nothing matches, screen ends null and the assertion fails.
        while (screen != null && !TutuNewVersionActivity.class.getName().equals(screen.getComponent() == null ? null : screen.getComponent().getClassName())) {
            screen = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the new-version screen opens", screen);
        // setup() takes the activity through create, start, resume and visible, so the update
        // button exists before it is clicked.
        TutuNewVersionActivity newVersion = Robolectric.buildActivity(TutuNewVersionActivity.class, screen).setup().get();
        newVersion.findViewById(R.id.tutu_update_now_button).performClick();
        assertTrue("the download dialog shows", org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.torbetra.app.ui.dialog.UpdateDownloadDialog);

        Intent[] install = new Intent[1];
        // Every queued activity start is drained on each poll and the last one with the APK MIME
        // type is kept; the wait is longer because the file is fetched from the server first.
        assertTrue("downloaded and handed to the installer", AppStartTest.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if ("application/vnd.android.package-archive".equals(next.getType())) install[0] = next;
            }
            return install[0] != null;
        }, 20000));
    }

    /** Check for updates in the drawer, with the store on the installed version (versionCode 1), says it is the latest. */
    @Test
    @SuppressWarnings("unchecked")
    public void checkForUpdatesOnTheLatestVersionSaysSo() throws Exception {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        TutuMainActivity main = AppStartTest.startApp();
        Map<String, Object> db = StoreStandIn.data();
        ((Map<String, Object>) db.get("version")).put("version_code", 1);
        Application app = RuntimeEnvironment.getApplication();
        // The empty loop drops service starts queued at app start, including the start-up update
        // check, so the peek below sees the start made by the drawer item.
        while (shadowOf(app).getNextStartedService() != null) { }
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nvMain)).getMenu()
                .performIdentifierAction(R.id.menu_update, 0);
        // peekNextStartedService leaves the intent queued, so runServiceStarts below still runs
        // it.
        assertEquals(TutuUpdateService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        assertTrue("the latest-version toast", AppStartTest.idleUntil(() -> {
            runServiceStarts(app);
            return app.getString(R.string.tutu_top_version).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }, 10000));
    }

    /** Leaving a forced update ends the app: downloads stop, the main screen closes and the process exits. */
    @Test
    @SuppressWarnings("removal")
    public void leavingAForcedUpdateStopsDownloadsClosesTheAppAndExits() throws Exception {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        TutuMainActivity main = AppStartTest.startApp();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) { }
        // The forced bean is built by hand and started directly, so this test does not go through
        // the version check.
        com.torbetra.market.update.bean.TutuUpdateBean forced = new com.torbetra.market.update.bean.TutuUpdateBean();
        forced.setVersion("2.0");
        forced.setNewFunction("Required");
        forced.setUrl("http://127.0.0.1:9/update.apk");
        forced.setForciblyUpdate(1);
        TutuNewVersionActivity.StartTutuUpdateActivity(app, forced);
        TutuNewVersionActivity screen = Robolectric.buildActivity(TutuNewVersionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(screen.findViewById(R.id.tutu_forcibly_update_view).getVisibility() == android.view.View.VISIBLE);

        // The process exit is caught here, so the test runner lives on.
        SecurityManager before = System.getSecurityManager();
        // The status starts at -1, so a run in which exit is never called fails the comparison
        // with 0.
        int[] exitCode = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) { }

            @Override
            public void checkExit(int status) {
                exitCode[0] = status;
                // Throwing stops the exit; the exception unwinds out of onBackPressed and is
                // caught below, so the app's code after its exit call does not run.
                throw new SecurityException("exit");
            }
        });
        try {
            screen.onBackPressed();
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is put back in finally, even if something other than the exit
            // exception is thrown.
            System.setSecurityManager(before);
        }
        org.junit.Assert.assertEquals("the app exits", 0, exitCode[0]);
        assertTrue(screen.isFinishing());
        assertTrue("the main screen closes", main.isFinishing());
        // The first service start queued after the earlier drain must be the stop-all action.
        Intent stop = shadowOf(app).getNextStartedService();
        assertNotNull("downloads are stopped", stop);
        org.junit.Assert.assertEquals("com.torbetra.market.android.ACTION_STOP_ALL", stop.getAction());
    }
}
