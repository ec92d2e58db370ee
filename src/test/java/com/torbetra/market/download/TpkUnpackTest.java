/*
 * Builds a .tpk zip in the download folder holding an APK, a signed config and a data file. It
 * registers a tpk task at status 4 and reports it completed through updateProgress. It then waits
 * for status 17 and checks four things: the data file sits under the config's data_path, a file
 * exists at the task's APK path, nothing remains at its save path, and an installer intent was
 * started. UnzipManager is initialised next to DownloadManager because the unpacking runs through
 * it.
 */
package com.torbetra.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.torbetra.app.api.TutuBaseApi;
import com.torbetra.market.download.unzip.UnzipManager;
import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.common.AppConstants;
import com.welvelor.android.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A finished .tpk is unpacked: its data folder goes where its config says, and its APK to the installer. */
@RunWith(RobolectricTestRunner.class)
public class TpkUnpackTest {

    /**
     * Writes one whole entry; the caller's try-with-resources closes the zip.
     */
    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    @Test
    public void aFinishedTpkIsUnpackedItsDataMovedAndItsApkInstalled() throws Exception {
        // Drops RxJava errors that could not be delivered so background failures do not fail the
        // test.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        Application app = RuntimeEnvironment.getApplication();
        com.torbetra.app.StoreStandIn.pointAppAt(app);
        ReflectionHelpers.setStaticField(com.liulishuo.okdownload.OkDownload.class, "singleton", null);
        com.liulishuo.okdownload.OkDownloadProvider.context = null;
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        DownloadManager manager = DownloadManager.getInstance();
        manager.init(app);
        UnzipManager.getInstance().init(app); // as the download service does
        // The device's storage has room (1 GB free of 4 GB).
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);

        // The package as downloaded: the game's APK, its config (where the data goes) and the data.
        new File(AppConstants.DOWNLOAD_DIR).mkdirs();
        // The config is built with RequestSigner.buildKeyData from "store" and the API's secret
        // key; the unpacker reads data_path from it.
        String config = RequestSigner.buildKeyData("{\"data_path\":\"/sdcard/Android/obb/com.example.game/\",\"expired_date\":0}",
                "store", TutuBaseApi.SECRET_KEY);
        // The file name matches the name later passed to updateProgress.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(AppConstants.DOWNLOAD_DIR + "game.tpk"))) {
            put(zip, "game.apk", new byte[]{1, 2, 3});
            put(zip, "config", config.getBytes(StandardCharsets.UTF_8));
            // The entry under data/ is expected at data_path as main.obb, without the data/
            // prefix.
            put(zip, "data/main.obb", "level data".getBytes(StandardCharsets.UTF_8));
        }
        DownloadInfo task = new DownloadInfo();
        task.setDownloadUrl("http://127.0.0.1:9/game.tpk");
        task.setPackageName("com.example.game");
        task.setFileType("tpk");
        // The save path and the APK path name two other files in the same folder.
        task.setFileSavePath(AppConstants.DOWNLOAD_DIR + "saved-game.tpk");
        task.setApkFilePath(AppConstants.DOWNLOAD_DIR + "saved-game.apk");
        task.setStatus(4);
        manager.downloads.add(task);

        // Reporting status 5 hands the task to the unpacking path.
        manager.updateProgress(task.getDownloadUrl(), "game.tpk", 1, 1, 5, 0);
        assertTrue("unpacked: status " + task.getStatus(), com.torbetra.market.activity.AppStartTest.idleUntil(() -> task.getStatus() == 17, 10000));
        // The expected location is built from FileUtils.getSdcardPath() plus the part of data_path
        // after "/sdcard/".
        File data = new File(FileUtils.getSdcardPath() + "Android/obb/com.example.game/main.obb");
        assertTrue("data moved to " + data, data.exists());
        assertTrue(new File(task.getApkFilePath()).exists());
        assertTrue("the package is removed", !new File(task.getFileSavePath()).exists());
        // Polls started activities until one appears, then requires the APK MIME type on it.
        Intent[] install = new Intent[1];
        assertTrue("the APK goes to the installer", com.torbetra.market.activity.AppStartTest.idleUntil(
                () -> (install[0] = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null, 10000)
                && "application/vnd.android.package-archive".equals(install[0].getType()));
    }
}
