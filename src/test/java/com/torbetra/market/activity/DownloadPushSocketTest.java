/*
 * Downloads app 115, whose address is not in the store's first answer: the task is queued with an
 * empty URL and fills in once a pushed address arrives. start() prepares each test like a new
 * process, starting the app on Wi-Fi with pending DownloadService starts run. Two tests tap a
 * download button, on a home row or on the details screen, get past the VIP tip, then wait for
 * status 5 and the button's install state. The third test feeds a socket message straight to
 * MyWebSocketClient.onMessage and expects the terminated dialog, whose confirm deletes the task.
 * Every wait runs the queued service starts, since Robolectric does not run them by itself.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.seldato.droid.tutu.R;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download push socket: a task queued without an address downloads once the store pushes it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPushSocketTest {

    /** The app from its start, on Wi-Fi, with the download service running. */
    static TutuMainActivity start() throws Exception {
        // freshProcess is a @Before of another class, so here it is called as a plain method to
        // reset the download singletons.
        new DownloadFlowTest().freshProcess();
        // A no-op RxJava error handler drops errors that would otherwise be rethrown during the
        // home tab's loading.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        TutuMainActivity main = AppStartTest.startApp();
        DownloadFlowTest.onWifi(RuntimeEnvironment.getApplication());
        // freshProcess clears the provider's static context, so the provider is set up again on
        // each start.
        if (com.liulishuo.okdownload.OkDownloadProvider.context == null) {
            Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        }
        DownloadFlowTest.runServiceStarts(RuntimeEnvironment.getApplication());
        return main;
    }

    @Test
    public void aTaskQueuedWithoutAddressDownloadsWhenTheSocketBringsIt() throws Exception {
        TutuMainActivity main = start();
        Application app = RuntimeEnvironment.getApplication();
        // App 115 is marked "url_later" in the store data: its requestApk answer has no address.
        View button = DownloadFlowTest.homeDownloadButton(main, "115");
        assertNotNull("app 115's download button on the home tab", button);
        DownloadFlowTest.tapPastVipTip(main, button);

        // A one-element array lets the lambda hand back the URL, since it cannot assign a local
        // variable.
        String[] queuedUrl = new String[1];
        // Each poll checks the tasks first, and runs the pending service starts only while none
        // exists.
        assertTrue("task added", AppStartTest.idleUntil(() -> {
            if (!DownloadFacade.getInstance().getAllTasks().isEmpty()) {
                queuedUrl[0] = DownloadFacade.getInstance().getAllTasks().get(0).getDownloadUrl();
                return true;
            }
            DownloadFlowTest.runServiceStarts(app);
            return false;
        }, 10000));
        // An empty string, not null, marks a task queued without an address.
        assertEquals("queued without an address", "", queuedUrl[0]);
        DownloadInfo task = DownloadFacade.getInstance().getAllTasks().get(0);
        // Keeps running service starts so the pushed address can start the download, until the
        // status reaches 5, the value these tests wait for.
        assertTrue("downloaded after the push: status " + task.getStatus(), AppStartTest.idleUntil(() -> {
            DownloadFlowTest.runServiceStarts(app);
            return task.getStatus() == 5;
        }, 20000));
        // The URL now ends in the pushed file path for app 115, in place of the empty one.
        assertTrue(task.getDownloadUrl(), task.getDownloadUrl().endsWith("/apk/115.apk"));
        // The button's private "state" is read by reflection; the (Object) cast picks
        // String.valueOf(Object), so the value is compared as text.
        assertTrue("the row's button follows the task to its end", AppStartTest.idleUntil(() -> "INSTALL".equals(
                String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(button, "state"))), 5000));
    }

    @Test
    public void theDetailsButtonFollowsThePushedTaskToInstall() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        TutuAppDetailActivity detail = TutuAppDetailActivityTest.loadedDetail("115");
        View button = detail.findViewById(R.id.tutu_app_detail_bottom_download);
        DownloadFlowTest.tapPastVipTip(detail, button);
        assertTrue("downloaded after the push", AppStartTest.idleUntil(() -> {
            DownloadFlowTest.runServiceStarts(app);
            DownloadInfo task = DownloadFacade.getInstance().findByAppId("115");
            return task != null && task.getStatus() == 5;
        }, 20000));
        // One more idle runs any update still posted to the main looper before statusText is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.download_button_status_install),
                org.robolectric.util.ReflectionHelpers.getField(button, "statusText"));
    }

    @Test
    public void aPushWithAnotherPullStatusShowsTheTerminatedDialogWhoseConfirmDeletesTheTask() throws Exception {
        TutuMainActivity main = start();
        Application app = RuntimeEnvironment.getApplication();
        // Builds the app bean by hand with an empty get URL, so the task is queued without the
        // home button or the VIP tip.
        com.torbetra.app.common.bean.ListAppBean waiting = new com.torbetra.app.common.bean.ListAppBean(main);
        waiting.setAppId("115");
        waiting.setGetUrl("");
        DownloadFacade.getInstance().download(waiting, true);
        DownloadFlowTest.runServiceStarts(app);
        assertNotNull(DownloadFacade.getInstance().findByAppId("115"));

        // The JSON is handed straight to onMessage; the URI only serves the constructor.
        new com.torbetra.app.core.MyWebSocketClient(java.net.URI.create("ws://127.0.0.1:1/ws"))
                .onMessage("{\"entity_id\":115,\"app_download_url\":\"\",\"pull_status\":2}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DOWNLOAD_FAILED");
        assertNotNull("the terminated dialog shows", dialog);
        assertEquals(main.getString(R.string.download_terminated),
                ((android.widget.TextView) dialog.getDialog().findViewById(R.id.tutu_delete_dialog_message)).getText().toString());
        // Confirming, then running the service starts it queued, must leave no task for app 115.
        dialog.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
        DownloadFlowTest.runServiceStarts(app);
        assertEquals(null, DownloadFacade.getInstance().findByAppId("115"));
    }
}
