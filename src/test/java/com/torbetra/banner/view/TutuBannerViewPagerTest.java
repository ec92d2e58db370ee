/*
 * Checks the banner's auto-play: with a 7000 ms delay, the pager moves on by one page after each
 * delay, and a finger held on it stops that. The adapter loops over three real pages, all of one
 * item type, and builds plain TextViews. The looper's clock is advanced by hand, so each delay
 * passes at once.
 */
package com.torbetra.banner.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.banner.adapter.LoopItem;
import com.torbetra.banner.adapter.MultiLoopPagerAdapter;
import com.torbetra.banner.adapter.ViewHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutuBannerViewPagerTest {

    /**
     * A page with one item type and nothing to bind is enough, since only the page index is
     * checked.
     */
    static class Page implements LoopItem {
        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public void onBind(ViewHolder2 holder) {
        }
    }

    @Test
    public void theBannerTurnsOnePageEachDelayAndHoldsWhileTouched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TutuBannerViewPager pager = new TutuBannerViewPager(activity);
        activity.setContentView(pager, new ViewGroup.LayoutParams(400, 200));
        pager.setPlayDelay(7000);
        pager.setAnimationDuration(1000);
        // getRealCount gives 3 real pages; the pager's own item index may be larger and maps back
        // to these.
        MultiLoopPagerAdapter<Page> adapter = new MultiLoopPagerAdapter<Page>(pager) {
            @Override
            public int getRealCount() {
                return 3;
            }

            @Override
            public Page getItem(int position) {
                return new Page();
            }

            @Override
            public View createView(int itemType) {
                return new TextView(pager.getContext());
            }
        };
        pager.setAdapter(adapter);
        int start = pager.getCurrentItem();
        // The starting index need not be 0, but it must map to the first real page, for example 3
        // % 3 == 0.
        assertEquals(0, start % 3);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(start + 1, pager.getCurrentItem());

        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so the pager stays touched for the next
        // wait.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        // The page is still start + 1 after a full delay, so the touch held the auto-play.
        assertEquals(start + 1, pager.getCurrentItem());
    }
}
