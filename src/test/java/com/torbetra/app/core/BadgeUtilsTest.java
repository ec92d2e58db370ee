/*
 * Checks the two broadcasts that setBadgeCount sends: a negative count goes out as 0, and the
 * class name given is the login activity.
 */
package com.torbetra.app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BadgeUtilsTest {

    @Test
    public void theBadgeBroadcastNamesTheLauncherScreenAndNeverANegativeCount() {
        Application app = RuntimeEnvironment.getApplication();
        BadgeUtils.setBadgeCount(app, -4);
        BadgeUtils.setBadgeCount(app, 6);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        // The default of -1 tells a missing extra apart from a real 0, so this proves -4 was sent
        // as 0.
        assertEquals(0, sent.get(0).getIntExtra("badge_count", -1));
        assertEquals(6, sent.get(1).getIntExtra("badge_count", -1));
        // Only the second broadcast's class name is checked.
        assertEquals("com.torbetra.market.activity.TutuAppLoginActivity",
                sent.get(1).getStringExtra("badge_count_class_name"));
    }
}
