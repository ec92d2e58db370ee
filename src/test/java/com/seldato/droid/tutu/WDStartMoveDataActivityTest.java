/*
 * Checks that the move-data start screen shows the "moved" count taken from the WeDroid data that
 * StoreStandIn serves.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;

import android.app.Application;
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
public class WDStartMoveDataActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the WeDroid application singleton and picks fresh free ports, so nothing from an
        // earlier test leaks into this one.
        WeDroidTestSupport.reset();
    }

    @Test
    public void showsHowManyPhonesMovedTheirData() throws Exception {
        // The value is put in before the activity is built, so it is already there when the screen
        // asks for it.
        WeDroidTestSupport.storeStandIn(RuntimeEnvironment.getApplication()).put("moved", 42);
        final WDStartMoveDataActivity activity = Robolectric.buildActivity(WDStartMoveDataActivity.class).setup().get();
        final TextView count = (TextView) activity.findViewById(R.id.move_data_num);
        // The count arrives through the main looper after setup, so the test idles it until the
        // view is non-empty, for up to 10 s.
        WeDroidTestSupport.waitFor(() -> count.getText().length() > 0);
        assertEquals("42", count.getText().toString());
    }
}
