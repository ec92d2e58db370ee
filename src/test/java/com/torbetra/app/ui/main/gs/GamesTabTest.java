package com.torbetra.app.ui.main.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.common.bean.ClassifyItemHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.welvelor.recylerview.adapter.CommonAdapter;
import com.torbetra.market.activity.AppStartTest;
import com.torbetra.market.activity.TutuListActivity;
import com.torbetra.market.activity.TutuMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/** The games tab from the app's start: category strip, header rows ("change", "more") and the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTabTest {

    @org.junit.After
    public void closeScreens() {
        AppStartTest.closeScreens();
    }

    static <T extends Fragment> T tab(TutuMainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static View headerRow(View view, String title) {
        return headerRow(view, title, R.id.rv_item_home_insert_1);
    }

    /** The header row whose title reads the given text and that holds the given list. */
    static View headerRow(View view, String title, int list) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.findViewById(list) == null) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = headerRow(((ViewGroup) view).getChildAt(i), title, list);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app names a list holds, ads and other rows left out. */
    static List<String> names(List<?> items) {
        List<String> names = new java.util.ArrayList<>();
        for (Object item : items) {
            if (item instanceof ListAppBean) {
                names.add(((ListAppBean) item).getAppName());
            }
        }
        return names;
    }

    static List<String> names(CommonAdapter<?> adapter) {
        return names(adapter.getAdapterList());
    }

    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void gamesAndAppsTabsShowCategoriesHeaderRowsAndTheList() throws Exception {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> System.out.println("Rx error: " + e.getCause()));
        TutuMainActivity main = AppStartTest.startApp();
        main.findViewById(R.id.main_bottom_bar_game).performClick();
        NewGSListFragment games = tab(main, NewGSListFragment.class);
        assertTrue("list rows", AppStartTest.idleUntil(() -> games.recyclerViewAdapter.getItemCount() > 0
                && headerRow(games.getView(), main.getString(R.string.free_game)) != null, 10000));

        // The editor picks and the hot mods, most downloaded first.
        View picks = headerRow(games.getView(), main.getString(R.string.editor_select), R.id.rv_item_home_insert_3);
        assertEquals(List.of("Sky Runner", "Block Stacker"),
                names((CommonAdapter<?>) ((RecyclerView) picks.findViewById(R.id.rv_item_home_insert_3)).getAdapter()));
        View mods = headerRow(games.getView(), main.getString(R.string.hot_mod_game));
        assertTrue("hot mods", AppStartTest.idleUntil(() -> names((CommonAdapter<?>) ((RecyclerView) mods.findViewById(
                R.id.rv_item_home_insert_1)).getAdapter()).equals(List.of("Sky Runner", "Tile Match", "Color Flood", "River Raft")), 5000));

        // "change" on the free games row shows the next page of that list.
        View free = headerRow(games.getView(), main.getString(R.string.free_game));
        CommonAdapter<?> freeItems = (CommonAdapter<?>) ((RecyclerView) free.findViewById(R.id.rv_item_home_insert_1)).getAdapter();
        // Free games by downloads, four a page.
        assertEquals(List.of("Sky Runner", "Block Stacker", "Tank Duel", "Tile Match"), names(freeItems));
        free.findViewById(R.id.tv_item_home_insert_change).performClick();
        List<String> next = List.of("Rocket Race", "Ice Slide", "Bridge Builder", "Color Flood");
        assertTrue("next free page", AppStartTest.idleUntil(() -> names(freeItems).equals(next), 5000));

        // "more" opens the full list of that row.
        free.findViewById(R.id.iv_item_home_insert_1_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(TutuListActivity.class.getName(), more.getComponent().getClassName());
        TutuListActivity list = Robolectric.buildActivity(TutuListActivity.class, more).setup().get();
        assertTrue("more rows", AppStartTest.idleUntil(() -> {
            RecyclerView rows = findList(list.getWindow().getDecorView());
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1;
        }, 5000));

        // A category tap reloads the list with that category's apps.
        assertTrue("categories", games.flowRecylerViewAdapter.getItemCount() > 1);
        RecyclerView strip = games.classifyTab;
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        ClassifyItemHelper category = (ClassifyItemHelper) games.flowRecylerViewAdapter.getAdapterList().get(1);
        assertTrue(category.getSelected());
        // The first category is Puzzle: its eight games.
        assertTrue("category list", AppStartTest.idleUntil(() -> {
            List<String> shown = names(games.recyclerViewAdapter.getAdapterList());
            return shown.size() == 8 && shown.contains("Word Grid") && !shown.contains("Sky Runner");
        }, 5000));

        // The apps tab is the same screen over the app lists.
        main.findViewById(R.id.main_bottom_bar_soft).performClick();
        NewSoftListFragment apps = tab(main, NewSoftListFragment.class);
        assertTrue("app rows", AppStartTest.idleUntil(() -> apps.recyclerViewAdapter.getItemCount() > 0
                && headerRow(apps.getView(), main.getString(R.string.free_app)) != null, 10000));
    }

    /** With 45 games in the store, the "All" list shows 30 and a load-more row, which brings the other 15. */
    @Test
    public void theAllListLoadsItsSecondPage() throws Exception {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> System.out.println("Rx error: " + e.getCause()));
        TutuMainActivity main = AppStartTest.startApp();
        main.findViewById(R.id.main_bottom_bar_game).performClick();
        NewGSListFragment games = tab(main, NewGSListFragment.class);
        assertTrue("first list", AppStartTest.idleUntil(() -> names(games.recyclerViewAdapter).size() == 15
                && games.flowRecylerViewAdapter.getItemCount() > 1, 10000));
        // Only this test's store grows (each test class has its own JVM); the copies go when it ends.
        List<Map<String, Object>> apps = StoreStandIn.table("apps");
        int stored = StoreStandIn.addAppCopies(app -> "game".equals(app.get("app_type")), 2);
        try {
            // The "All" chip asks for the list again: 30 of the 45 now.
            RecyclerView strip = games.classifyTab;
            strip.measure(0, 0);
            strip.layout(0, 0, 1000, 200);
            strip.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue("page 1", AppStartTest.idleUntil(() -> names(games.recyclerViewAdapter).size() >= 30, 10000));
            // The load-more row coming into view asks for page 2 (the list may have laid it out already).
            RecyclerView list = games.recyclerView;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertTrue("page 2", AppStartTest.idleUntil(() -> names(games.recyclerViewAdapter).size() == 45, 10000));
        } finally {
            apps.subList(stored, apps.size()).clear();
        }
    }
}
