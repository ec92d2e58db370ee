/*
 * Drives the ranking tab of the started main screen and checks its lists against fixed store data.
 * The helpers find a ranking page by its PAGE argument, read its titles, count its list rows and
 * send single touch events. The one test moves in a set order: top three cards and list, an empty
 * next page at the bottom, a pull to refresh, the next list button, then the app toggle. Each step
 * waits on the state the step before it left.
 */
package com.torbetra.app.ui.main.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.main.NewRankingFragment;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.market.activity.AppStartTest;
import com.torbetra.market.activity.TutuMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The ranking tab from the app's start: top three and list, load more, pull to refresh, next list, game/app toggle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingTabTest {

    /**
     * Returns the child fragment whose PAGE argument equals index and whose view exists. It
     * returns null while that page is not yet created or inflated, which is why callers poll it
     * instead of asserting on it once.
     */
    static BaseRankingFragment page(NewRankingFragment ranking, int index) {
        for (Fragment child : ranking.getChildFragmentManager().getFragments()) {
            if (child.getArguments() != null && child.getArguments().getInt(BaseRankingFragment.PAGE) == index
                    && child.getView() != null) {
                return (BaseRankingFragment) child;
            }
        }
        return null;
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter items that are not the load-more footer. For example, twelve games plus a
     * footer make 13 items, and this returns 12.
     */
    static int rows(Fragment page) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.getView().findViewById(R.id.tutu_main_pull_list)).getAdapter();
        int rows = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows += adapter.getItemViewType(i) == WelvelorLoadMoreWrapper.ITEM_TYPE_LOAD_MORE ? 0 : 1;
        }
        return rows;
    }

    /**
     * Polls for up to 10000 ms until the page at index exists and its first top card shows the
     * expected title. The page is looked up again on every check, so a page that appears late
     * still counts.
     */
    static boolean shows(NewRankingFragment ranking, int index, String first) throws InterruptedException {
        return AppStartTest.idleUntil(() -> page(ranking, index) != null
                && first.equals(text(page(ranking, index), R.id.tutu_downloading_item_title_one)), 10000);
    }

    /**
     * Sends one event at x = 10 and the given y, with the same down time and event time. The event
     * is recycled after dispatch because obtain hands it out from a shared pool.
     */
    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void rankingTabShowsTopThreeAndPagesThroughTheLists() throws Exception {
        // Errors that RxJava cannot deliver are printed here instead of going to its default
        // handler, which rethrows them and can fail the test.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> System.out.println("Rx error: " + e.getCause()));
        TutuMainActivity main = AppStartTest.startApp();
        main.findViewById(R.id.main_bottom_bar_ranking).performClick();
        NewRankingFragment ranking = null;
        // If more than one NewRankingFragment is attached, the last one found is kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewRankingFragment) {
                ranking = (NewRankingFragment) fragment;
            }
        }
        // Fifteen games by downloads: the first three are the top cards, the other twelve the list.
        assertTrue("top games", shows(ranking, 0, "Sky Runner"));
        BaseRankingFragment top = page(ranking, 0);
        assertEquals("Block Stacker", text(top, R.id.tutu_downloading_item_title_two));
        assertEquals("Tank Duel", text(top, R.id.tutu_downloading_item_title_three));
        assertTrue("list rows", AppStartTest.idleUntil(() -> rows(top) == 12, 5000));

        // Scrolled to the bottom, the next page comes empty: the rows stay and "next list" shows.
        NestedScrollView scroll = top.getView().findViewById(R.id.tutu_rank_scroll_layout);
        View next = top.getView().findViewById(R.id.tutu_rank_next_list);
        // Scrolling by the content child's height reaches the bottom. That scroll is what asks for
        // the next page, and in this data the next page is empty.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertTrue("end of list", AppStartTest.idleUntil(() -> next.getVisibility() == View.VISIBLE, 5000));
        assertEquals(12, rows(top));

        // A pull of 300 px at the top refreshes page 1 in place.
        scroll.scrollTo(0, 0);
        // The two moves are 300 px apart (10 to 310). The release at the same y ends the pull.
        touch(scroll, MotionEvent.ACTION_MOVE, 10);
        touch(scroll, MotionEvent.ACTION_MOVE, 310);
        touch(scroll, MotionEvent.ACTION_UP, 310);
        // The next list button hides again once page 1 has reloaded. The row count stays at
        // twelve, so the refresh replaces the rows and does not append them.
        assertTrue("refreshed", AppStartTest.idleUntil(() -> next.getVisibility() == View.GONE, 5000));
        assertEquals(12, rows(top));

        // "next list" moves to the new games page.
        next.performClick();
        ViewPager pager = ranking.getView().findViewById(R.id.tutu_home_pager_viewpager);
        // The button moves the pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue("newest games", shows(ranking, 1, "Rocket Race"));

        // The app toggle jumps to the top apps page.
        ranking.getView().findViewById(R.id.tutu_rank_soft).performClick();
        // The app toggle jumps straight to pager index 4 without passing through the pages in
        // between.
        assertEquals(4, pager.getCurrentItem());
        assertTrue("top apps", shows(ranking, 4, "Pocket Notes"));
    }
}
