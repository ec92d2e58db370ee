/*
 * Drives StartDownloadActivity, which receives the other phone's transfer description as JSON in
 * the download_item_info extra. The first test serves a file through a local WebService and marks
 * the loopback address accepted. It then expects a byte-for-byte copy in the upload folder,
 * progress 100 and a move to MoveDataSuccessActivity. The second test starts the screen with no
 * extra and expects it to finish and release its wake lock. The third points the screen at an
 * address with no service behind it and expects it to move on and stop its elapsed-seconds clock.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.android.weiphone.droid.explorer.WebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartDownloadActivityTest {

    @Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
    }

    @Test
    public void theAcceptedPhonesFilesAreFetchedIntoTheUploadFolder() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // Each byte holds its index cast to byte, so it wraps every 256 bytes (index 300 holds
        // 44); a shifted, truncated or reordered copy fails the array comparison below.
        byte[] song = new byte[50000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(new File(music, "song.mp3"))) {
            out.write(song);
        }
        WebService service = WeDroidTestSupport.webService(true);
        try {
            WeDroidApplication application = WeDroidApplication.getInstance();
            // this phone was accepted by the other one
            application.requestAccept("127.0.0.1");
            // Stamping the entry with the current time records the acceptance that the transfer
            // waits for.
            application.updateEntry("127.0.0.1", String.valueOf(System.currentTimeMillis()));
            // The single item's size and total_size both equal the song's length, so the finished
            // copy counts as 100 percent.
            JSONObject info = new JSONObject().put("total_size", song.length).put("model", "Pixel").put("os", "android")
                    .put("wifi_ssd", "home").put("ip_address", "127.0.0.1").put("port", String.valueOf(AppConfig.port))
                    .put("item_array", new JSONArray().put(new JSONObject().put("type", 4).put("size", song.length).put("count", 1)));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartDownloadActivity.class)
                    .putExtra("download_item_info", info.toString());
            final StartDownloadActivity activity = Robolectric.buildActivity(StartDownloadActivity.class, intent).setup().get();
            // The copy runs off the main thread, so the test polls until a next screen has been
            // started; peek leaves that intent queued for the check below.
            WeDroidTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

            assertEquals(MoveDataSuccessActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertArrayEquals(song, Files.readAllBytes(new File(AppConfig.uploadFolderPath, "song.mp3").toPath()));
            assertEquals("100", ((android.widget.TextView) activity.findViewById(R.id.download_total_progress_num)).getText().toString());
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void withNothingChosenTheScreenClosesAndNoLongerKeepsTheScreenOn() {
        // Only create() is run, because with no extra the screen is expected to finish inside
        // onCreate.
        StartDownloadActivity activity = Robolectric.buildActivity(StartDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartDownloadActivity.class)).create().get();

        assertTrue(activity.isFinishing());
        // The latest wake lock created is taken to be the screen's own, and it must be released by
        // the end of onCreate.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void whenTheOtherPhoneIsGoneTheScreenMovesOnAndItsClockStops() throws Exception {
        JSONObject info = new JSONObject().put("total_size", 1000).put("model", "Pixel").put("os", "android")
                .put("wifi_ssd", "home").put("ip_address", "127.0.0.1").put("port", String.valueOf(AppConfig.port))
                .put("item_array", new JSONArray().put(new JSONObject().put("type", 4).put("size", 1000).put("count", 1)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartDownloadActivity.class)
                .putExtra("download_item_info", info.toString());
        final StartDownloadActivity activity = Robolectric.buildActivity(StartDownloadActivity.class, intent).setup().get();
        WeDroidTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());

        // The counter is read 1.5 seconds apart; a clock still ticking once a second would have
        // advanced at least once in between.
        long seconds = activity.elapsedSeconds;
        Thread.sleep(1500);
        assertEquals(seconds, activity.elapsedSeconds);
    }
}
