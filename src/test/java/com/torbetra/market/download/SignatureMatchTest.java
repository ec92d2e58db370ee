/*
 * Tests what DownloadManager does when an APK download completes for a package that is already
 * installed. It compares the task's appSign with the MD5 of the installed app's signature from
 * AppUtils. With another value it posts an InstallRequestEvent on EventBus; with the same value it
 * starts the package installer. The first test runs both cases in one loop over one fake package
 * and file, recording events in InstallRequests. The second shows the signature dialog, presses
 * its right button and looks through the started services for a restart extra holding the task's
 * URL.
 */
package com.torbetra.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The signature rule of a finished download (its own class: the download folder is fixed once a
 * process, as on a device).
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureMatchTest {

    @Test
    public void aFinishedDownloadIsInstalledOverTheInstalledAppOnlyWithTheSameSignature() throws Exception {
        // Same reset as the other download tests: new OkDownload singleton, provider set up again,
        // fresh DownloadManager.
        ReflectionHelpers.setStaticField(com.liulishuo.okdownload.OkDownload.class, "singleton", null);
        com.liulishuo.okdownload.OkDownloadProvider.context = null;
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        DownloadManager manager = DownloadManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // Drops RxJava errors that could not be delivered so they do not fail the test.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.torbetra.app.StoreStandIn.pointAppAt(app);
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.signed";
        // The shadow package manager records this package with one signature built from the hex
        // "cafe".
        installed.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("cafe")};
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(installed);
        String sameSign = com.welvelor.android.util.AppUtils.getPackageSignatureMd5(app, installed.packageName);
        // A non-empty MD5 makes the loop's second pass differ from its first.
        assertFalse(sameSign.isEmpty());
        // One byte is enough: the test checks only which path the manager takes, not the install
        // itself.
        java.io.File apk = new java.io.File(com.welvelor.android.common.AppConstants.DOWNLOAD_DIR, "signed.apk");
        apk.getParentFile().mkdirs();
        java.nio.file.Files.write(apk.toPath(), new byte[]{1});
        InstallRequests requests = new InstallRequests();
        org.greenrobot.eventbus.EventBus.getDefault().register(requests);
        try {
            // First a fixed 32-digit hex value, then the installed app's own MD5.
            for (String sign : new String[]{"0123456789abcdef0123456789abcdef", sameSign}) {
                // Each pass clears the list so only its own task can match the URL.
                manager.downloads.clear();
                DownloadInfo t = new DownloadInfo();
                t.setDownloadUrl("http://127.0.0.1:9/" + sign + ".apk");
                t.setStatus(4);
                manager.downloads.add(t);
                t.setPackageName(installed.packageName);
                t.setFileType("apk");
                t.setAppSign(sign);
                t.setApkFilePath(apk.getPath());
                t.setFileSavePath(apk.getPath() + ".saved");
                // Reporting status 5 is what starts the signature check.
                manager.updateProgress(t.getDownloadUrl(), "signed.apk", 1, 1, 5, 0);
                assertEquals(5, t.getStatus());
            }
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(requests);
        }
        // Exactly one event, from the first pass.
        assertEquals("only the other signature asks to uninstall first", 1, requests.seen.size());
        assertEquals(installed.packageName, requests.seen.get(0).getPackageName());
        android.content.Intent install = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue("the same signature goes to the installer",
                install != null && "application/vnd.android.package-archive".equals(install.getType()));
        // The installer intent is the only activity started.
        assertEquals(null, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    /**
     * This test does not reset DownloadManager; it adds its task to the current singleton's list.
     */
    @Test
    public void uninstallingFromTheSignatureDialogRestartsTheOtherSignaturesDownload() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.signed";
        installed.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("cafe")};
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(installed);
        DownloadInfo t = new DownloadInfo();
        t.setDownloadUrl("http://127.0.0.1:9/other.apk");
        t.setPackageName(installed.packageName);
        t.setAppSign("0123456789abcdef0123456789abcdef");
        DownloadManager.getInstance().downloads.add(t);
        DownloadFacade.getInstance().init(app);
        com.torbetra.market.activity.TutuDialogActivity.showNotMatchSignUninstallDialog(app, installed.packageName, 2);
        org.robolectric.Robolectric.buildActivity(com.torbetra.market.activity.TutuDialogActivity.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get()
                .findViewById(com.seldato.droid.tutu.R.id.tutu_activity_dialog_right_button).performClick();
        boolean restarted = false;
        // Drains every started service, OR-ing whether any carries the task's URL in
        // extra_restart_download_tag.
        for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            restarted |= t.getDownloadUrl().equals(i.getStringExtra("extra_restart_download_tag"));
        }
        assertTrue("the download is started again", restarted);
    }

    public static class InstallRequests {
        /**
         * Events received while registered, in arrival order.
         */
        final java.util.List<app.common.bus.event.InstallRequestEvent> seen = new java.util.ArrayList<>();

        /**
         * EventBus finds this handler through the annotation, so it must stay public and take only
         * the event.
         */
        @org.greenrobot.eventbus.Subscribe
        public void on(app.common.bus.event.InstallRequestEvent event) {
            seen.add(event);
        }
    }
}
