/*
 * Checks that a code record restored into the CountdownManager singleton counts down for the
 * number of seconds in its JSON "time", under its user token as key. The main looper's clock is
 * advanced by hand, so each tick runs at once. A key with no running countdown reads -1, and the
 * listener's last report is -1 when the count ends.
 */
package com.torbetra.app.user.countdown;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownManagerTest {

    @Test
    public void aSentCodeBlocksResendingForTheServersSecondsThenEnds() throws Exception {
        PhoneCodeRecord record = new PhoneCodeRecord();
        record.fillFromJson(new JSONObject("{\"time\":3}"));
        record.setUserToken("register_mobile");
        final List<Integer> heard = new ArrayList<>();
        CountdownManager manager = CountdownManager.getInstance();
        // The listener gets every tick as key and seconds; only the seconds are kept, in order.
        manager.addListener((key, seconds) -> heard.add(seconds));

        manager.restoreCountdown(record.getUserToken(), record);
        assertEquals(3, manager.getRemainingSeconds("register_mobile"));
        // A key that was never started reads -1.
        assertEquals(-1, manager.getRemainingSeconds("register_email"));

        // Advancing the paused main looper by 3 s runs every tick that was posted, down to the
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-1, manager.getRemainingSeconds("register_mobile"));
        assertEquals(Integer.valueOf(-1), heard.get(heard.size() - 1));
        assertEquals(Integer.valueOf(3), heard.get(0));
    }
}
