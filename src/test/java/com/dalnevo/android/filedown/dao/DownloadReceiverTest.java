/*
 * Checks that DownloadReceiver is declared for an explicit download-complete broadcast, and that
 * handling one starts no activity and no service.
 */
package com.dalnevo.android.filedown.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    @Test
    public void theDeclaredReceiverTakesABroadcastAndStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE").setClass(app, DownloadReceiver.class);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // The package manager has to resolve the explicit intent to this class first; otherwise
        // the broadcast below would never reach it.
        assertEquals(DownloadReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // The application's own start (the download service) is not the receiver's doing.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the two checks below see only what the
        // receiver itself started.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
