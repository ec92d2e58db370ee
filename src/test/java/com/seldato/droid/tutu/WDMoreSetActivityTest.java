/*
 * Checks two items of WDMoreSetActivity. The upload-history item starts UploadHistoryActivity. The
 * exit item, once its dialog is confirmed, finishes the screen and sends the exit broadcast.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
 import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDMoreSetActivityTest {

    @Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
    }

    @Test
    public void itemsOpenTheirScreensAndExitClosesWeDroid() {
        WDMoreSetActivity activity = Robolectric.buildActivity(WDMoreSetActivity.class).setup().get();
        activity.findViewById(R.id.more_set_widget_up_history).performClick();
        assertEquals(UploadHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.more_set_widget_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Exit goes through a confirmation dialog, and the finish and the broadcast are expected
        // only from the OK click.
        dialog.findViewById(R.id.alert_btn_ok).performClick();
        assertTrue(activity.isFinishing());
        // Reading the first recorded broadcast assumes the screen sent no other broadcast earlier
        // in this test.
        assertEquals("com.android.weiphone.wedroid.exit",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
