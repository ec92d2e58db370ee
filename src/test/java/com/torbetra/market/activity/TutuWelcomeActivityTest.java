/*
 * Opens the welcome screen and checks its four pages. The entry button is hidden until the last
 * page, and tapping it finishes the screen and sends a broadcast.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A plain Application replaces the app's own, so only the welcome screen's own setup runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutuWelcomeActivityTest {

    @Test
    public void theEntryButtonShowsOnTheLastPageAndClosesTheWelcome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuWelcomeActivity.class);
        TutuWelcomeActivity activity = Robolectric.buildActivity(TutuWelcomeActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.tutu_app_welcome_page_layout);
        Button entry = activity.findViewById(R.id.tutu_app_welcome_entry_button);

        assertEquals(4, pager.getAdapter().getCount());
        // On the first page the entry button is GONE.
        assertEquals(View.GONE, entry.getVisibility());
        // Index 3 is the last of four pages; passing false skips the scroll animation, so the
        // button's visibility changes at once.
        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, entry.getVisibility());

        entry.performClick();
        // Idling runs anything the click posted, before the finish and the broadcast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast must carry this action.
        assertEquals("com.torbetra.ad.OPEN_AD_EXTRA", sent.get(sent.size() - 1).getAction());
    }
}
