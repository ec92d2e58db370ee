/*
 * Checks that MoveDataSuccessActivity shows the rank reported by the server and shares it,
 * together with the phone model from its extra, through the SMS button. Shared state is reset
 * before each test, and the served rank is set to 7 before the screen is built.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoveDataSuccessActivityTest {

    @Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
    }

    @Test
    public void theRankFromTheServerGoesIntoTheLabelAndTheSharedText() throws Exception {
        WeDroidTestSupport.storeStandIn(RuntimeEnvironment.getApplication()).put("moved", 7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveDataSuccessActivity.class)
                .putExtra("move_phone_info", "Pixel 3");
        final MoveDataSuccessActivity activity = Robolectric.buildActivity(MoveDataSuccessActivity.class, intent).setup().get();
        final TextView rank = (TextView) activity.findViewById(R.id.move_success_num);
        // The rank arrives after setup, so the label is polled until it contains 7 instead of
        // being read at once.
        WeDroidTestSupport.waitFor(() -> rank.getText().toString().contains("7"));

        activity.findViewById(R.id.share_widget_sms).performClick();
        // The click starts a chooser, and the text to share sits in the intent wrapped under its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("7") && text.contains("Pixel 3"));
    }
}
