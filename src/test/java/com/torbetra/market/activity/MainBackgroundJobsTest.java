package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.ad.interactive.InteractiveAdManager;
import com.torbetra.app.core.BadgeUtils;
import com.torbetra.app.core.TimeSyncManager;
import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** What the app's start sets going in the background, against the store and ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainBackgroundJobsTest {

    /**
     * Runs after each test, so a main or search screen started by one test is not still open in
     * the next.
     */
    @org.junit.After
    public void closeScreens() {
        AppStartTest.closeScreens();
    }

    @Test
    public void theStartTakesTheServerClockWhenTheDeviceClockIsAnHourOff() throws Exception {
        com.torbetra.app.StoreStandIn.start();
        com.torbetra.app.StoreStandIn.data().put("clock_offset", 3600);
        try {
            AppStartTest.startApp();
            // Server time minus device time must land within 60_000 ms of 3600_000 ms. For
            // example, a difference of 3_630_000 gives |30_000| < 60_000 and passes. The check is
            // polled for up to 10000 ms.
            assertTrue(AppStartTest.idleUntil(() -> Math.abs(TimeSyncManager.getInstance().getServerTime()
                    - System.currentTimeMillis() - 3600_000L) < 60_000, 10000));
        } finally {
            // The removal is in finally, so the key goes even when the wait above fails.
            com.torbetra.app.StoreStandIn.data().remove("clock_offset");
        }
    }

    @Test
    public void aMainScreenOpenedAfterAClosedOneTakesTheServerClockAgain() throws Exception {
        com.torbetra.app.StoreStandIn.start();
        com.torbetra.app.StoreStandIn.data().put("clock_offset", 3600);
        try {
            // The first main screen is taken through its whole lifecycle to destroy, so the second
            // launch has to reach the server offset on its own after a closed one.
            AppStartTest.launchMain().pause().stop().destroy();
            AppStartTest.launchMain();
            assertTrue(AppStartTest.idleUntil(() -> Math.abs(TimeSyncManager.getInstance().getServerTime()
                    - System.currentTimeMillis() - 3600_000L) < 60_000, 10000));
        } finally {
            com.torbetra.app.StoreStandIn.data().remove("clock_offset");
        }
    }

    @Test
    public void theStartRegistersThisDeviceForPushWithTheStore() throws Exception {
        AppStartTest.startApp();
        assertTrue(AppStartTest.idleUntil(() -> {
            try {
                // table() can throw a checked exception, which the condition lambda cannot throw,
                // so it is rethrown wrapped in IllegalStateException.
                return !com.torbetra.app.StoreStandIn.table("push_devices").isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
        // The first stored row is checked: a 44-character token, and an empty user_id, since this
        // test signs no one in.
        Map<String, Object> device = com.torbetra.app.StoreStandIn.table("push_devices").get(0);
        assertEquals(44, String.valueOf(device.get("device_token")).length());
        assertEquals("", device.get("user_id"));
    }

    @Test
    public void aKnownNewerAppVersionShowsTheMessageDotAndOneOnTheLauncherBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Integer.MAX_VALUE is saved as the top known version, so no installed version code can
        // exceed it.
        SystemShared.saveValue(app, "tutu_top_version", Integer.MAX_VALUE);
        TutuMainActivity main = AppStartTest.startApp();

        assertEquals(View.VISIBLE, main.findViewById(R.id.tutu_main_widget_message_notify).getVisibility());
        Intent badge = null;
        // The loop keeps the last badge broadcast it meets, so the count checked is the most
        // recent one sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (BadgeUtils.ACTION_BADGE_COUNT_UPDATE.equals(sent.getAction())) {
                badge = sent;
            }
        }
        assertNotNull(badge);
        // The default of -1 makes a missing extra fail the assertion instead of reading as a
        // count.
        assertEquals(1, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void theInteractiveAdShowsItsFloatingButtonOnTheSearchScreenAndATapTakesItUntilTheNextAdIsReady() throws Exception {
        com.torbetra.app.StoreStandIn.start();
        // The ad switch is set before the app starts, so the ad manager's readiness below can be
        // reached. It is removed in finally.
        com.torbetra.app.StoreStandIn.data().put("ad_switcher", true);
        try {
            TutuMainActivity main = AppStartTest.startApp();
            assertTrue(AppStartTest.idleUntil(() -> InteractiveAdManager.getInstance().isReady(), 10000));
            // Animations off, as in a device's developer options: the button's pulse would run for hours.
            android.animation.ValueAnimator.setDurationScale(0f);
            main.findViewById(R.id.main_search_edit_anim).performClick();
            // Robolectric records the started activity instead of launching it, so the search
            // screen is built by hand from the recorded intent.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(TutuSearchActivity.class.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(TutuSearchActivity.class, next).setup();

            View button = floatingButton();
            assertNotNull(button);
            // Both events share the same down time. The up event comes 50 ms later at the same
            // point (5, 5), so the button sees one tap.
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // The tap shows the ad: the button goes, and comes back once the next ad is ready.
            assertFalse(button.isAttachedToWindow());
            assertTrue(AppStartTest.idleUntil(() -> floatingButton() != null, 5000));
        } finally {
            com.torbetra.app.StoreStandIn.data().remove("ad_switcher");
            // The duration scale is put back to 1 in finally, so later tests run animations at
            // normal speed.
            android.animation.ValueAnimator.setDurationScale(1f);
        }
    }

    /**
     * Searches the root views of every window known to WindowManagerGlobal, not the activity's own
     * tree. It returns the first attached TextView reading "Lucky draw", or null when there is
     * none, which the wait above relies on.
     */
    private static View floatingButton() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof TextView && "Lucky draw".contentEquals(((TextView) view).getText()) && view.isAttachedToWindow()) {
                return view;
            }
        }
        return null;
    }
}
