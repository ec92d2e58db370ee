/*
 * Exercises WDServerActivity against a WebService running in the test. The first test waits for
 * the started-server layout and checks the connect URL. It then sends a move_request over HTTP,
 * answers the accept dialog and reads accept_state before and after the answer. The second test
 * reads the service's private listeners list by reflection to show that the screen registers
 * itself and is removed when destroyed. The third turns auto start off and expects the not-started
 * layout and a game list loaded from the store.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.android.weiphone.droid.config.NetworkInfoHelper;
import com.android.weiphone.droid.explorer.WebService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDServerActivityTest {

    @Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
        // Wi-Fi is set up for each test, and the connect URL checked below is built from the
        // screen's ipAddress.
        WeDroidTestSupport.wifi(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aMoveRequestIsAnsweredThroughTheAcceptDialog() throws Exception {
        WebService service = WeDroidTestSupport.webService(true);
        try {
            final WDServerActivity activity = Robolectric.buildActivity(WDServerActivity.class).setup().get();
            WeDroidTestSupport.waitFor(() -> activity.findViewById(R.id.start_server_layout).getVisibility() == View.VISIBLE);
            assertEquals("http://" + activity.ipAddress + ":" + AppConfig.port + "/",
                    ((TextView) activity.findViewById(R.id.connect_url)).getText().toString());
            // no WeDroid server is set: the game tab offers a retry
            WeDroidTestSupport.waitFor(() -> activity.findViewById(R.id.game_load_fail).getVisibility() == View.VISIBLE);

            WeDroidTestSupport.get("move_request?model=Pixel");
            // Read before the dialog is answered, so accept_time is still 0 and serves as the
            // baseline.
            assertEquals(0, new JSONObject(WeDroidTestSupport.get("accept_state")).getJSONObject("info").getLong("accept_time"));
            // The request reaches the screen asynchronously, so the dialog field is polled until
            // it is set.
            WeDroidTestSupport.waitFor(() -> activity.alertDialog != null);
            // The test itself sent the request, so the caller's address that starts the dialog
            // text is the loopback one.
            assertTrue(((TextView) activity.alertDialog.findViewById(R.id.alert_content)).getText().toString().startsWith("127.0.0.1"));

            activity.alertDialog.findViewById(R.id.alert_btn_ok).performClick();
            // After OK, accept_time becomes a positive timestamp, and the accepted caller's files
            // request returns an empty JSON array.
            assertTrue(new JSONObject(WeDroidTestSupport.get("accept_state")).getJSONObject("info").getLong("accept_time") > 0);
            assertEquals("[]", WeDroidTestSupport.get("files?type=3"));
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void aClosedScreenNoLongerListensToTheService() throws Exception {
        WebService service = WeDroidTestSupport.webService(true);
        try {
            ActivityController<WDServerActivity> screen = Robolectric.buildActivity(WDServerActivity.class).setup();
            // listeners is private, so reflection is how the test watches the screen register and
            // unregister.
            java.lang.reflect.Field field = WebService.class.getDeclaredField("listeners");
            field.setAccessible(true);
            java.util.List<?> listeners = (java.util.List<?>) field.get(service);
            // Registration can happen after setup returns, so the test waits for it before tearing
            // the screen down.
            WeDroidTestSupport.waitFor(() -> listeners.contains(screen.get()));
            // The screen is taken through pause, stop and destroy, and it must be off the list by
            // the end.
            screen.pause().stop().destroy();
            assertFalse(listeners.contains(screen.get()));
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void withAutoStartOffOnlyTheNotStartedStateShowsAndTheGameTabLoadsFromTheStore() throws Exception {
        WeDroidTestSupport.storeStandIn(RuntimeEnvironment.getApplication());
        // Set before the screen is built so that onCreate reads auto start as off; no WebService
        // is started in this test.
        NetworkInfoHelper.getInstance(RuntimeEnvironment.getApplication()).setAutoStart(0);
        final WDServerActivity activity = Robolectric.buildActivity(WDServerActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unstart_server_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_server_layout).getVisibility());

        // The game tab fills from the store asynchronously, so the test waits for its layout
        // before checking the title and the item views.
        WeDroidTestSupport.waitFor(() -> activity.findViewById(R.id.game_info_layout).getVisibility() == View.VISIBLE);
        assertEquals("Games in the store", activity.gameChannelTitle.getText().toString());
        assertTrue(activity.pokemonInfoView.getChildCount() > 0);
    }
}
