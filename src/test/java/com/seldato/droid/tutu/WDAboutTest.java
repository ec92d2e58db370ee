/*
 * Checks the update flow of WDAbout. The version record served to the app is changed to a newer
 * version, the check button is clicked, and the test waits for UpdateActivity to start. That
 * screen is then built from the captured intent and expected to show the version with a V prefix,
 * the feature text and the file size as given.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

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
    @SuppressWarnings("unchecked")
    public void checkUpdateOpensTheUpdateScreenWithTheNewVersion() throws Exception {
        // The WeDroid server publishes version 2.0 (the installed one is 1.0, versionCode 1).
        java.util.Map<String, Object> version = (java.util.Map<String, Object>)
                WeDroidTestSupport.storeStandIn(RuntimeEnvironment.getApplication()).get("version");
        // The map is changed in place; version_code 2 is above the installed 1, and that
        // difference is what makes an update due.
        version.put("version", "2.0");
        version.put("version_code", 2);
        version.put("newFunction", "Faster transfer");
        version.put("fileSize", "3.2MB");
        WDAbout about = Robolectric.buildActivity(WDAbout.class).setup().get();
        about.findViewById(R.id.check_update_btn).performClick();
        // The check completes off the main thread, so the test polls the application's started
        // activities instead of reading them at once.
        WeDroidTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // Version 2.0 is shown as V2.0, so the screen adds the prefix itself.
        assertEquals("V2.0", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
        assertEquals("Faster transfer", ((TextView) update.findViewById(R.id.update_content)).getText().toString());
        assertEquals("3.2MB", ((TextView) update.findViewById(R.id.update_size)).getText().toString());
    }
}
