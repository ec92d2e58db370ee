/*
 * Drives the home screen's download button while the shadow ConnectivityManager reports mobile
 * data, answers the dialog that opens, and follows the resulting task through DownloadFacade.
 * holdFirstHomeApp is the shared path. It starts the app, switches to mobile data, taps the first
 * home download button past the VIP tip and presses "wait for Wi-Fi". It returns the task once it
 * is in the waiting set with status 6. One test then switches to Wi-Fi and sends a connectivity
 * broadcast; the other taps the held button again and continues over data. Both wait for status 5.
 * The static main and button fields carry the helper's state into the tests.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.seldato.droid.tutu.R;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** On mobile data a download asks first; "wait for Wi-Fi" holds it until the receiver sees Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WifiHoldTest {

    static TutuMainActivity main;

    @org.junit.Before
    public void freshProcess() {
        // Reuses DownloadFlowTest's reset, then empties the static taskList of QueueController by
        // reflection so a previous test's tasks are not still queued.
        new DownloadFlowTest().freshProcess();
        ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                com.liulishuo.okdownload.p.a.a.QueueController.class, "taskList")).clear();
    }
    static View button;

    /** On mobile data, from the home row's download button through the dialog's "wait for Wi-Fi": the held task. */
    static DownloadInfo holdFirstHomeApp() throws Exception {
        // An error handler that drops every error keeps RxJava from rethrowing errors it cannot
        // deliver and failing the test.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        main = AppStartTest.startApp();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected network of type TYPE_MOBILE is what makes the download ask before starting.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The provider is set up only when its context is still unset in this process.
        if (com.liulishuo.okdownload.OkDownloadProvider.context == null) {
            Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        }
        DownloadFlowTest.runServiceStarts(app);
        // Drains every activity started so far so the search below sees only intents that follow
        // the tap.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        button = DownloadFlowTest.homeDownloadButton(main, null);
        assertNotNull(button);
        DownloadFlowTest.tapPastVipTip(main, button);

        // A one-element array lets the polling lambda store the intent it finds.
        Intent[] dialog = new Intent[1];
        // Each poll takes one started activity and keeps it only if it targets TutuDialogActivity;
        // any other intent is discarded.
        assertTrue("the mobile-data dialog opens", AppStartTest.idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && TutuDialogActivity.class.getName().equals(next.getComponent().getClassName())) dialog[0] = next;
            return dialog[0] != null;
        }, 5000));
        // No task may exist while the dialog is unanswered.
        assertTrue("no task before the user answers", DownloadFacade.getInstance().getAllTasks().isEmpty());
        TutuDialogActivity ask = Robolectric.buildActivity(TutuDialogActivity.class, dialog[0]).setup().get();
        assertEquals(app.getString(R.string.tutu_download_for_wait_wifi),
                ((android.widget.Button) ask.findViewById(R.id.tutu_activity_dialog_right_button)).getText().toString());
        // The right button is the "wait for Wi-Fi" answer, as the text check above confirms.
        ask.findViewById(R.id.tutu_activity_dialog_right_button).performClick();

        // Each poll runs pending service starts itself; the task counts as held once it is listed
        // and its URL is in the facade's waiting set.
        assertTrue("the task is held, waiting for Wi-Fi", AppStartTest.idleUntil(() -> {
            DownloadFlowTest.runServiceStarts(app);
            return !DownloadFacade.getInstance().getAllTasks().isEmpty()
                    && DownloadFacade.getInstance().isWaitingUrl(DownloadFacade.getInstance().getAllTasks().get(0).getDownloadUrl());
        }, 10000));
        DownloadInfo task = DownloadFacade.getInstance().getAllTasks().get(0);
        // The held task must settle at status 6 and not run on to completion.
        assertTrue("held, not finished: " + task.getStatus(), AppStartTest.idleUntil(() -> task.getStatus() == 6, 5000));
        return task;
    }

    @Test
    public void onMobileDataTheTaskWaitsForWifiAndResumesWhenItComes() throws Exception {
        DownloadInfo task = holdFirstHomeApp();
        Application app = RuntimeEnvironment.getApplication();
        // onWifi switches the shadow network, and the broadcast is what lets the app's receiver
        // notice the change.
        DownloadFlowTest.onWifi(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("Wi-Fi resumes it to the end: " + task.getStatus(), AppStartTest.idleUntil(() -> {
            DownloadFlowTest.runServiceStarts(app);
            return task.getStatus() == 5;
        }, 20000));
        // Once resumed and finished, the URL leaves the waiting set.
        assertTrue(!DownloadFacade.getInstance().isWaitingUrl(task.getDownloadUrl()));
    }

    @Test
    public void aHeldTaskTappedAgainOnMobileDataAsksAndContinuesOverData() throws Exception {
        DownloadInfo task = holdFirstHomeApp();
        Application app = RuntimeEnvironment.getApplication();
        // Drains earlier intents so the next one read is the dialog from this tap.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        Thread.sleep(600); // the button ignores a second tap within half a second
        button.performClick();
        Intent resume = shadowOf(app).getNextStartedActivity();
        assertNotNull("the resume dialog asks", resume);
        TutuDialogActivity ask = Robolectric.buildActivity(TutuDialogActivity.class, resume).setup().get();
        // The left button continues the download over mobile data.
        ask.findViewById(R.id.tutu_activity_dialog_left_button).performClick();
        assertTrue("continued over mobile data to the end: " + task.getStatus(), AppStartTest.idleUntil(() -> {
            DownloadFlowTest.runServiceStarts(app);
            return task.getStatus() == 5;
        }, 20000));
        // Continuing over data clears the task's Wi-Fi-only mark.
        assertTrue(!task.isDownloadOnlyWifi());
    }
}
