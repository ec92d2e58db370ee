package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAboutTest {

    @org.junit.Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
    }

    @Test
    public void checkUpdateOpensTheUpdateScreenWithTheNewVersion() throws Exception {
        HttpServer server = WeDroidTestSupport.serve(RuntimeEnvironment.getApplication(),
                "{\"status\":\"success\",\"info\":\"{\\\"update_state\\\":1,\\\"version\\\":\\\"2.0\\\","
                        + "\\\"newFunction\\\":\\\"Faster transfer\\\",\\\"fileSize\\\":\\\"3.2MB\\\",\\\"url\\\":\\\"http://127.0.0.1/a.apk\\\"}\"}");
        try {
            WDAbout about = Robolectric.buildActivity(WDAbout.class).setup().get();
            about.findViewById(R.id.check_update_btn).performClick();
            WeDroidTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());

            UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
            assertEquals("V2.0", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
            assertEquals("Faster transfer", ((TextView) update.findViewById(R.id.update_content)).getText().toString());
            assertEquals("3.2MB", ((TextView) update.findViewById(R.id.update_size)).getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
