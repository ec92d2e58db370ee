/*
 * Clicks the start/stop button of the WeDroid screen and checks two things: that it starts
 * WebService, and that it shows the service's address as a link built from the phone's IP address
 * and AppConfig.serverPort.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.android.weiphone.droid.explorer.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeDroidActivityTest {

    @Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
        // Runs before each test builds its activity, so the screen always finds a connected wifi
        // network.
        WeDroidTestSupport.wifi(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startShowsTheAddressOfTheStartedService() throws Exception {
        // The WebService is not created yet, only registered as the binder that bindService
        // returns, so the click is what starts it.
        WeDroidTestSupport.webService(false);
        final WeDroidActivity activity = Robolectric.buildActivity(WeDroidActivity.class).setup().get();
        activity.findViewById(R.id.start_stop_button).performClick();
        // Binding finishes on the main looper, so the test waits for activity.service to be set.
        WeDroidTestSupport.waitFor(() -> activity.service != null);
        assertEquals(WebService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("http://" + activity.ipAddress + ":" + AppConfig.serverPort + "/",
                ((TextView) activity.findViewById(R.id.link_ipaddr)).getText().toString());
    }
}
