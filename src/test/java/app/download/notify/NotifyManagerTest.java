/*
 * Checks that the notification-click broadcast for a finished download starts the system package
 * installer on the downloaded file. The test writes an apk file, registers a task record marked
 * 100 percent and installable under its package name, and creates the NotifyManager. It then sends
 * the click broadcast naming that package and runs the main looper before reading which activity
 * was started.
 */
package app.download.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NotifyManagerTest {

    @Test
    public void tappingTheNotificationOfAFinishedDownloadOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir(null), "apk/game.apk");
        apk.getParentFile().mkdirs();
        // An empty file is enough here, since the test only needs the apk path to exist on disk.
        new FileOutputStream(apk).close();
        DownloadManager.TaskInfo info = DownloadManager.createTaskInfo();
        info.packageName = "com.example.game";
        info.apkPath = apk.getAbsolutePath();
        info.progress = 100;
        info.show_install = true;
        DownloadManager.registerTaskInfo(info.packageName, info);
        // Obtained before the broadcast is sent, so whatever the manager sets up is already in
        // place to take it.
        NotifyManager.getInstance(app);

        app.sendBroadcast(new Intent(NotificationHelper.clickAction).setPackage(app.getPackageName())
                .putExtra(NotificationHelper.EXTRA_NOTIFY_ID, 20001)
                .putExtra(NotificationHelper.EXTRA_APK_NAME, info.packageName));
        // Broadcasts are delivered on the main looper, so it has to be idled before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertTrue(started.getData().toString().endsWith("/apk/game.apk"));
    }
}
