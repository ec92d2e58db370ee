/*
 * Checks that UploadHistoryActivity lists every file found in AppConfig.uploadFolderPath, and that
 * confirming clear-all deletes those files and empties the list.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
 import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
    }

    @Test
    public void receivedFilesAreListedAndClearAllDeletesThem() throws Exception {
        File dir = new File(AppConfig.uploadFolderPath);
        // mkdirs creates the folder if it is missing; empty files are enough, because only their
        // presence is counted.
        dir.mkdirs();
        File a = new File(dir, "a.jpg");
        File b = new File(dir, "b.mp3");
        a.createNewFile();
        b.createNewFile();
        // The screen is built after both files exist, so the list reads both when it is created.
        UploadHistoryActivity activity = Robolectric.buildActivity(UploadHistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.upload_file_list);
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.clear_history_btn).performClick();
        // The clear button opens a confirmation dialog, and it is the OK click there that the
        // deletion is expected from.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
        assertFalse(a.exists() || b.exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
