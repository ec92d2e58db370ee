package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.android.weiphone.droid.explorer.WebService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
 import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDCheckInActivityTest {

    @Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
        // Granted before the screen is built, so any phone-state read it makes does not fail for
        // lack of permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Fixed block counts for external storage give any free-space check real numbers, and the
        // 1000-byte picture fits well within them.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @Test
    public void theChosenDataIsAskedForAndTheTransferStartsOnceAccepted() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "cat.jpg"))) {
            out.write(new byte[1000]);
        }
        WebService service = WeDroidTestSupport.webService(true);
        try {
            String qr = new JSONObject().put("ip_address", "127.0.0.1").put("port", String.valueOf(AppConfig.port))
                    .put("model", "Pixel").toString();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDCheckInActivity.class).putExtra("qr_data", qr);
            final WDCheckInActivity activity = Robolectric.buildActivity(WDCheckInActivity.class, intent).setup().get();
            final ViewGroup items = (ViewGroup) activity.findViewById(R.id.move_info_item_layout);
            // The listing arrives asynchronously, so the test waits until all seven rows have been
            // added.
            WeDroidTestSupport.waitFor(() -> items.getChildCount() == 7);

            activity.findViewById(R.id.move_data_info_download_btn).performClick();
            // The entry appears only once the download request has reached the local service, so
            // the test waits for it before playing the acceptance.
            WeDroidTestSupport.waitFor(() -> WeDroidApplication.getInstance().getEntry("127.0.0.1") != null);
            // the user of the other phone accepts
            WeDroidApplication.getInstance().updateEntry("127.0.0.1", String.valueOf(System.currentTimeMillis()));
            WeDroidTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(StartDownloadActivity.class.getName(), next.getComponent().getClassName());
            JSONObject info = new JSONObject(next.getStringExtra("download_item_info"));
            assertEquals(1, info.getJSONArray("item_array").length());
            // Only the pictures folder holds a file, so the description is expected to carry one
            // item of type 3 that totals its 1000 bytes.
            assertEquals(3, info.getJSONArray("item_array").getJSONObject(0).getInt("type"));
            assertEquals(1000, info.getLong("total_size"));
        } finally {
            service.onDestroy();
        }
    }
}
