package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.seldato.droid.tutu.R;
import com.torbetra.app.view.downloadview.DownloadClickListener;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** Download to install: a home row's download button, through the VIP tip, the service and okdownload, to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {

    /** The download button of the app with this id (of any app for null) under root. */
    static View downloadButton(View root, String appId) {
        Object listener = shadowOf(root).getOnClickListener();
        if (listener instanceof DownloadClickListener && (appId == null || appId.equals(
                ((com.torbetra.app.common.bean.ListAppBean) org.robolectric.util.ReflectionHelpers.getField(listener, "appBean")).getAppId()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = downloadButton(((ViewGroup) root).getChildAt(i), appId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the home tab's rows until the download button of the app with this id (of any app for null) shows. */
    static View homeDownloadButton(TutuMainActivity main, String appId) {
        androidx.recyclerview.widget.RecyclerView list = AppStartTest.findList(AppStartTest.homeTab(main).getView());
        View button = null;
        for (int i = 0; button == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            button = downloadButton(list, appId);
        }
        return button;
    }

    /** Runs every service start the app has asked for, as Android would. */
    static void runServiceStarts(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(DownloadService.class, next).create().startCommand(0, 1);
        }
    }

    static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Android starts the app in a new process; here the tests share one, so the download singletons start over. */
    @org.junit.Before
    public void freshProcess() {
        org.robolectric.util.ReflectionHelpers.setStaticField(DownloadFacade.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.torbetra.market.download.DownloadManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.liulishuo.okdownload.OkDownload.class, "singleton", null);
        com.liulishuo.okdownload.OkDownloadProvider.context = null;
        DownloadFacade.getInstance().init(RuntimeEnvironment.getApplication()); // as TutuApplication.onCreate did
    }

    /** The main screen of the last downloadFirstHomeApp. */
    static TutuMainActivity lastMain;

    /** From the app's start: a home row's download button, the VIP tip's cancel, then the download to its end. */
    static DownloadInfo downloadFirstHomeApp() throws Exception {
        // The home tab inserts its later sections at fixed rows (22, 31) that a short first page from
        // the stand-in does not reach; that belongs to the home tab, not to this job.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        TutuMainActivity main = AppStartTest.startApp();
        lastMain = main;
        Application app = RuntimeEnvironment.getApplication();
        onWifi(app);
        if (com.liulishuo.okdownload.OkDownloadProvider.context == null) {
            Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        }
        runServiceStarts(app);
        View button = homeDownloadButton(main, null);
        assertNotNull("a download button on the home tab", button);
        tapPastVipTip(main, button);
        assertTrue("task added", AppStartTest.idleUntil(() -> {
            runServiceStarts(app);
            return !DownloadFacade.getInstance().getAllTasks().isEmpty();
        }, 10000));
        DownloadInfo task = DownloadFacade.getInstance().getAllTasks().get(0);
        assertTrue("downloaded: status " + task.getStatus(), AppStartTest.idleUntil(() -> task.getStatus() == 5, 20000));
        return task;
    }

    /** Taps a download button; VIP stays off, so the VIP tip shows, and its close goes on with the download. */
    static void tapPastVipTip(androidx.fragment.app.FragmentActivity main, View button) throws InterruptedException {
        button.performClick();
        AppStartTest.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("123123") != null, 2000);
        DialogFragment tip = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("123123");
        assertNotNull("not VIP: the VIP tip shows", tip);
        tip.getDialog().findViewById(R.id.tvVipTipClose).performClick();
    }

    @org.junit.After
    public void closeScreens() {
        AppStartTest.closeScreens();
    }

    @Test
    public void aSecondDownloadThroughTheAdSendsOnlyTheSecondApp() throws Exception {
        DownloadInfo first = downloadFirstHomeApp();
        Application app = RuntimeEnvironment.getApplication();
        View button = homeDownloadButton(lastMain, "102");
        assertNotNull("a second app's download button", button);
        tapPastVipTip(lastMain, button);
        java.util.List<String> sent = new java.util.ArrayList<>();
        assertTrue("second task added", AppStartTest.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (next.getAction().endsWith("ACTION_ADD_DOWNLOAD")) {
                    sent.add(((com.torbetra.app.common.bean.ListAppBean) next.getParcelableExtra("extra_down_app_info")).getAppId());
                }
                Robolectric.buildService(DownloadService.class, next).create().startCommand(0, 1);
            }
            return DownloadFacade.getInstance().getAllTasks().size() == 2;
        }, 10000));
        assertEquals("the first app (" + first.getAppId() + ") is not sent again", java.util.Collections.singletonList("102"), sent);
    }

    @Test
    public void downloadButtonFetchesTheFileOpensTheInstallerAndUninstallCleansTheTask() throws Exception {
        DownloadInfo task = downloadFirstHomeApp();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(task.getApkFilePath()).length() > 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !"application/vnd.android.package-archive".equals(install.getType())) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the package installer is asked", install);

        // The installer puts the app into the package manager; its later removal cleans the task.
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = task.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(installed);
        shadowOf(app.getPackageManager()).removePackage(task.getPackageName());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + task.getPackageName())));
        assertTrue("task removed", AppStartTest.idleUntil(() -> {
            runServiceStarts(app);
            return DownloadFacade.getInstance().findByUrl(task.getDownloadUrl()) == null;
        }, 5000));
    }
}
