/*
 * Exercises the download manager reached from the main screen's download button: its downloads,
 * installed and history pages, plus the install manager's rescan. openManager drains started
 * intents until it reaches the manager's intent. byId measures and lays out the window at 1080 by
 * 1920 before collecting every view with a given id, so that rows bound by lists can be found.
 * startWithOlderAppInstalled starts the app on Wi-Fi, sets up the download provider if needed, and
 * calls install, which registers an old package version, sets usage access to ignored and sends
 * the package-added broadcast. The installed-page tests pick rows in edit mode and confirm the
 * uninstall dialog by its "uninstall_tag" fragment tag.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.seldato.droid.tutu.R;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download manager, opened from the main screen's download button. */
@RunWith(RobolectricTestRunner.class)
public class TutuManagerActivityTest {

    static TutuManagerActivity openManager(TutuMainActivity main) {
        main.findViewById(R.id.tutu_main_widget_download_layout).performClick();
        Intent next;
        // The loop body is empty on purpose: each call pops one started intent, skipping any
        // others the tap started, until the manager's intent turns up or none are left. An intent
        // with a null component counts as not matching.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !TutuManagerActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) { }
        assertNotNull("the manager opens", next);
        return Robolectric.buildActivity(TutuManagerActivity.class, next).setup().get();
    }

    @Test
    public void downloadsTabListsTheTaskAndDeletesTheSelectedOnes() throws Exception {
        DownloadInfo task = DownloadFlowTest.downloadFirstHomeApp();
        Application app = RuntimeEnvironment.getApplication();
        TutuMainActivity main = DownloadFlowTest.lastMain;
        TutuManagerActivity manager = openManager(main);
        // Idling the main looper lets the downloads page bind the task before its label is looked
        // for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppStartTest.visibleTexts(manager).contains(task.getAppLabel()));

        // Enters edit mode, selects all tasks and asks for deletion; the confirm dialog is then
        // found by its "delete_tag" fragment tag.
        manager.findViewById(R.id.tutu_downloading_actionbar_delete_editor).performClick();
        manager.findViewById(R.id.tutu_downloading_selected_all).performClick();
        manager.findViewById(R.id.tutu_downloading_delete_select).performClick();
        DialogFragment ask = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("delete_tag");
        assertNotNull("the delete dialog asks", ask);
        ask.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
        assertTrue("task deleted", AppStartTest.idleUntil(() -> {
            // Each poll calls runServiceStarts before reading the task list, so the deletion can
            // run inside the wait.
            DownloadFlowTest.runServiceStarts(app);
            return DownloadFacade.getInstance().getAllTasks().isEmpty();
        }, 5000));
        // Deleting the task must also remove its APK file at the task's path.
        assertTrue(!new java.io.File(task.getApkFilePath()).exists());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!AppStartTest.visibleTexts(manager).contains(task.getAppLabel()));

        // History keeps the store's record of the download; its close button deletes that record.
        ((androidx.viewpager.widget.ViewPager) manager.findViewById(R.id.tutu_manager_pager_viewpager)).setCurrentItem(3);
        assertTrue("history lists the app", AppStartTest.idleUntil(() -> byId(manager, R.id.tutu_manager_history_item_close).size() == 1, 5000));
        byId(manager, R.id.tutu_manager_history_item_close).get(0).performClick();
        assertTrue("history record deleted", AppStartTest.idleUntil(() -> byId(manager, R.id.tutu_manager_history_item_close).isEmpty(), 5000));
        // Once its only record is deleted, history shows its empty layout.
        assertEquals(android.view.View.VISIBLE, manager.findViewById(R.id.tutu_history_app_non_layout).getVisibility());
    }

    /** Views with this id in the laid-out screen. */
    static java.util.List<android.view.View> byId(android.app.Activity activity, int id) {
        android.view.View decor = activity.getWindow().getDecorView();
        // Measuring and laying out the window first makes the lists bind their rows, so that item
        // views with this id exist to be found.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        java.util.List<android.view.View> out = new java.util.ArrayList<>();
        // The search walks the whole tree depth first, in child order.
        collectById(decor, id, out);
        return out;
    }

    /** Starts the app on Wi-Fi with an older version of a store app installed on the device. */
    static TutuMainActivity startWithOlderAppInstalled() throws Exception {
        // A no-op handler swallows RxJava errors that have nowhere to be delivered, which RxJava
        // would otherwise rethrow and let crash the test.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        TutuMainActivity main = AppStartTest.startApp();
        Application app = RuntimeEnvironment.getApplication();
        DownloadFlowTest.onWifi(app);
        // The provider is created only if OkDownload's static context is still null, so it is not
        // set up a second time in the same process.
        if (com.liulishuo.okdownload.OkDownloadProvider.context == null) {
            Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        }
        DownloadFlowTest.runServiceStarts(app);
        // Version 1.0 of a store app (the store has version code 12) is installed on the device.
        install(app, "com.example.blockstacker", 10, "1.0");
        return main;
    }

    /** Installs a version of a package on the device and tells the app, as the system does. */
    static void install(android.content.Context context, String packageName, int versionCode, String versionName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The package is registered with the shadow package manager, so later package lookups find
        // it.
        shadowOf(context.getPackageManager()).installPackage(info);
        // As on a device, usage access is not granted until the user allows it.
        shadowOf((android.app.AppOpsManager) context.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        // Like the system, the broadcast carries a package: URI, from which receivers read the
        // package name.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + packageName)));
    }

    @Test
    public void installedAppsUninstallTheSelectedAppsAndDropThemOnceRemoved() throws Exception {
        TutuMainActivity main = startWithOlderAppInstalled();
        Application app = RuntimeEnvironment.getApplication();
        TutuManagerActivity manager = openManager(main);
        ((androidx.viewpager.widget.ViewPager) manager.findViewById(R.id.tutu_manager_pager_viewpager)).setCurrentItem(2);
        assertTrue("the installed app shows", AppStartTest.idleUntil(() -> byId(manager, R.id.tutu_manager_install_app_item).size() == 1, 5000));
        // Buttons are looked up inside the installed page's fragment view, because the same edit
        // button id is also used on the downloads page.
        android.view.View page = manager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.torbetra.app.ui.manager.InstallFragment).findFirst().get().getView();
        page.findViewById(R.id.tutu_downloading_actionbar_delete_editor).performClick();
        page.findViewById(R.id.tutu_downloading_uninstall_selected_all).performClick();
        page.findViewById(R.id.tutu_downloading_uninstall_delete).performClick();
        DialogFragment ask = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("uninstall_tag");
        assertNotNull("the uninstall dialog asks", ask);
        ask.getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        while (uninstall != null && !Intent.ACTION_DELETE.equals(uninstall.getAction())) uninstall = shadowOf(app).getNextStartedActivity();
        assertNotNull("the system uninstaller is asked", uninstall);
        assertEquals("package:com.example.blockstacker", uninstall.getDataString());

        // Removing the package and then sending the removed broadcast plays the system's part
        // after the user confirms.
        shadowOf(app.getPackageManager()).removePackage("com.example.blockstacker");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, uninstall.getData()));
        assertTrue("the row goes", AppStartTest.idleUntil(() -> byId(manager, R.id.tutu_manager_install_app_item).isEmpty(), 5000));
    }

    @Test
    public void aRescanFromTheCacheReachesTheListenersOnTheMainThread() throws Exception {
        com.torbetra.app.core.AppInstallManager model = com.torbetra.app.TutuApplication.getInstance().getTutuModel();
        assertTrue("the first scan ends", AppStartTest.idleUntil(model::isInitialized, 5000));
        // A thread-safe list is used because the callback may run on a thread other than the one
        // that reads the list.
        java.util.List<Thread> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.torbetra.app.core.AppInstallManager.addListener(new com.welvelor.android.activity.base.InstalledAppSource.AppListener<Object>() {
            @Override public void onBindApps(int type, java.util.List<Object> apps) { heard.add(Thread.currentThread()); }
            @Override public void onAddApp(Object app) { }
            @Override public void removeApp(String packageName) { }
        });
        model.startScan(true, true);
        assertTrue("the listener hears the rescan", AppStartTest.idleUntil(() -> !heard.isEmpty(), 5000));
        // The first callback must arrive on the main looper's thread.
        assertEquals(android.os.Looper.getMainLooper().getThread(), heard.get(0));
    }

    @Test
    public void editModeStartsWithNothingPickedSoTheNextPickIsCounted() throws Exception {
        TutuMainActivity main = startWithOlderAppInstalled();
        TutuManagerActivity manager = openManager(main);
        ((androidx.viewpager.widget.ViewPager) manager.findViewById(R.id.tutu_manager_pager_viewpager)).setCurrentItem(2);
        assertTrue("the installed app shows", AppStartTest.idleUntil(() -> byId(manager, R.id.tutu_manager_install_app_item).size() == 1, 5000));
        android.view.View page = manager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.torbetra.app.ui.manager.InstallFragment).findFirst().get().getView();
        // A tap on the row before edit mode is entered.
        byId(manager, R.id.tutu_manager_install_app_item).get(0).performClick();
        // Entering edit mode must clear the earlier tap, so the next tap picks the row; without
        // that, the delete has nothing counted and no dialog is found.
        page.findViewById(R.id.tutu_downloading_actionbar_delete_editor).performClick();
        byId(manager, R.id.tutu_manager_install_app_item).get(0).performClick();
        page.findViewById(R.id.tutu_downloading_uninstall_delete).performClick();
        assertNotNull("the picked app is counted and the uninstall dialog asks",
                manager.getSupportFragmentManager().findFragmentByTag("uninstall_tag"));
    }

    static void collectById(android.view.View view, int id, java.util.List<android.view.View> out) {
        // A view is checked before its children, so a matching parent comes before any matching
        // descendants in out.
        if (view.getId() == id) out.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectById(((android.view.ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
