/*
 * Drives the search screen, opened from the main screen's search bar or with a launch key, and
 * checks its three fragments. The main fragment holds hot words, the app and game grids and the
 * history, the relevance fragment shows suggestions while typing, and the result fragment shows
 * rows or an empty view. openSearch starts the app, takes the intent the main screen fired, clears
 * stored history, then builds the search activity from that intent; closeSearch tears it down and
 * resets RxJava's error handler. Helpers submit a key, count list rows without the load-more
 * footer, and read a tile's first text to compare grids.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.db.SearchHistoryDatabase;
import com.torbetra.app.ui.search.SearchMainFragment;
import com.torbetra.app.ui.search.SearchRelevanceFragment;
import com.torbetra.app.ui.search.SearchResultFragment;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The search screen as the main screen's search bar opens it, against the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutuSearchActivityTest {

    /**
     * Set only by openSearch; closeSearch checks it for null so a test that fails before opening
     * still cleans up.
     */
    private ActivityController<TutuSearchActivity> controller;
    private TutuSearchActivity search;

    /** Starts the app and opens search from the main bar (or with the launch key given, as other screens do). */
    private TutuSearchActivity openSearch(String key) throws Exception {
        // The home tab goes on loading under the search screen; an error of its own request chain
        // is printed rather than ending the test JVM through the app's crash handler.
        RxJavaPlugins.setErrorHandler(e -> System.out.println("Home tab request error: " + e.getCause()));
        // The app's start as the launcher takes it; the main bar searches the key it shows.
        TutuMainActivity main = AppStartTest.startApp();
        // A null key taps the main bar; any other key, including "", goes through
        // startSearchActivity as other screens call it.
        if (key == null) {
            main.findViewById(R.id.main_search_edit_anim).performClick();
        } else {
            TutuSearchActivity.startSearchActivity(main, key);
        }
        // The search screen is not started on its own here; the intent the main screen fired is
        // taken from its shadow and replayed into a new controller, so its extras are kept.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TutuSearchActivity.class.getName(), next.getComponent().getClassName());
        // History is cleared before the search activity builds, so no keys from earlier tests
        // show; the history test relies on seeing exactly the two keys it enters.
        SearchHistoryDatabase.getInstance(main).clearHistory();
        controller = Robolectric.buildActivity(TutuSearchActivity.class, next).setup();
        search = controller.get();
        return search;
    }

    @After
    public void closeSearch() {
        if (controller != null) {
            // Runs the full teardown so the next test's openSearch starts from a fresh activity.
            controller.pause().stop().destroy();
        }
        // Undoes the handler set in openSearch, so later tests in the same JVM get RxJava's
        // default error handling.
        RxJavaPlugins.reset();
        AppStartTest.closeScreens();
    }

    private EditText input() {
        return search.findViewById(R.id.tutu_search_widget_edit);
    }

    private void pressSearch(String text) {
        // A moment passes between searches, as it does for a person.
        SystemClock.sleep(10);
        // Setting the text and then sending IME_ACTION_SEARCH acts like the keyboard's search key;
        // the tests below expect results to appear after that action.
        input().setText(text);
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private RecyclerView shownList() {
        // Looked up on every call, since the visible fragment changes between main, relevance and
        // result, and each has its own list.
        return AppStartTest.findList(search.getVisibleFragment().getView());
    }

    private static int rows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Adapter items of the load-more type are skipped: eight results plus a footer count
            // 8, and a footer alone counts 0.
            rows += list.getAdapter().getItemViewType(i) == WelvelorLoadMoreWrapper.ITEM_TYPE_LOAD_MORE ? 0 : 1;
        }
        return rows;
    }

    /** True when the grid shows names and none of them stands in the other grid. */
    private static boolean noneOf(ViewGroup grid, ViewGroup other) {
        // Gathers the first text of each tile in the other grid.
        List<String> others = new java.util.ArrayList<>();
        for (int i = 0; i < other.getChildCount(); i++) {
            others.add(texts(other.getChildAt(i)));
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (others.contains(texts(grid.getChildAt(i)))) {
                return false;
            }
        }
        // An empty grid gives false, so a grid that never filled cannot pass as sharing no names.
        return grid.getChildCount() > 0;
    }

    /**
     * A TextView gives its text, a ViewGroup with children gives the first non-empty text found
     * depth-first, and anything else, an empty group included, gives "".
     */
    private static String texts(View view) {
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString()
                : view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0 ? firstText((ViewGroup) view) : "";
    }

    /**
     * Children are tried in order, so a tile with an image view followed by a name label yields
     * the label's text.
     */
    private static String firstText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            String text = texts(group.getChildAt(i));
            if (!text.isEmpty()) {
                return text;
            }
        }
        return "";
    }

    @Test
    public void theMainBarOpensSearchWithHotWordsAndGameAndAppPicksThatChange() throws Exception {
        openSearch(null);
        // A non-empty hint must be shown before anything is typed.
        assertTrue(input().getHint().length() > 0);
        // Waits until the main fragment is visible and the hot-word view holds exactly four words.
        assertTrue(AppStartTest.idleUntil(() -> search.getVisibleFragment() instanceof SearchMainFragment
                && ((ViewGroup) search.findViewById(R.id.tutu_search_hot_view)).getChildCount() == 4, 10000));
        assertTrue(AppStartTest.visibleTexts(search).containsAll(List.of("puzzle", "runner", "notes", "radio")));
        // Each grid holds its own kind, most downloaded first.
        ViewGroup softGrid = search.findViewById(R.id.tutu_search_main_soft).findViewById(R.id.tutu_single_square_grid);
        View game = search.findViewById(R.id.tutu_search_main_game);
        ViewGroup gameGrid = game.findViewById(R.id.tutu_single_square_grid);
        // Each grid puts its most downloaded entry first: "Pocket Notes" among apps, "Sky Runner"
        // among games.
        assertEquals("Pocket Notes", texts(softGrid.getChildAt(0)));
        assertEquals("Sky Runner", texts(gameGrid.getChildAt(0)));
        assertTrue(noneOf(gameGrid, softGrid));
        View change = game.findViewById(R.id.tutu_single_square_change);
        // The change button hides while a new batch loads, so its return to VISIBLE marks the
        // reload as done; the first game and the grids' separation must hold afterwards.
        change.performClick();
        assertEquals(View.GONE, change.getVisibility());
        assertTrue(AppStartTest.idleUntil(() -> change.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Sky Runner", texts(gameGrid.getChildAt(0)));
        assertTrue(noneOf(gameGrid, softGrid));
    }

    @Test
    public void typingShowsSuggestionsAndTappingOneShowsItsResults() throws Exception {
        openSearch(null);
        // Typing without submitting switches to the relevance fragment at once, which is why it is
        // checked before any wait.
        input().setText("puz");
        assertTrue(search.getVisibleFragment() instanceof SearchRelevanceFragment);
        // The eight puzzle games match.
        assertTrue(AppStartTest.idleUntil(() -> rows(shownList()) == 8, 10000));
        assertTrue(AppStartTest.visibleTexts(search).containsAll(List.of("Block Stacker", "Tile Match", "Word Grid")));
        RecyclerView list = shownList();
        // Position 1 is "Tile Match"; tapping it copies its name into the input and opens the
        // results, which hold one row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Tile Match", input().getText().toString());
        assertTrue(search.getVisibleFragment() instanceof SearchResultFragment);
        assertTrue(AppStartTest.idleUntil(() -> rows(shownList()) == 1, 10000));
        assertTrue(AppStartTest.visibleTexts(search).contains("Tile Match"));
    }

    @Test
    public void aHotWordShowsResultsAndAKeyWithNoMatchShowsTheEmptyView() throws Exception {
        openSearch(null);
        assertTrue(AppStartTest.idleUntil(() -> ((ViewGroup) search.findViewById(R.id.tutu_search_hot_view)).getChildCount() == 4, 10000));
        ((ViewGroup) search.findViewById(R.id.tutu_search_hot_view)).getChildAt(0).performClick();
        // Tapping the first hot word submits it, opening the result fragment with eight rows.
        assertTrue(search.getVisibleFragment() instanceof SearchResultFragment);
        assertTrue(AppStartTest.idleUntil(() -> rows(shownList()) == 8, 10000));
        View empty = search.findViewById(R.id.tutu_search_result_empty_view);
        // The empty view stays hidden while results exist.
        assertEquals(View.GONE, empty.getVisibility());
        pressSearch("no such app");
        // A key matching nothing must both clear the rows and show the empty view.
        assertTrue(AppStartTest.idleUntil(() -> rows(shownList()) == 0 && empty.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void searchesAreKeptNewestFirstAndCanBeDeletedOneOrAll() throws Exception {
        // The "" key takes the startSearchActivity path rather than the bar tap.
        openSearch("");
        // Submitting an empty key shows the empty-key hint as a toast and stays on the main
        // fragment.
        pressSearch("");
        assertEquals(search.getString(R.string.search_key_empty_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(search.getVisibleFragment() instanceof SearchMainFragment);
        pressSearch("notes");
        pressSearch("radio");
        // Cancel returns to the main fragment, where the history is shown.
        search.findViewById(R.id.tutu_search_nav_cancel).performClick();
        assertTrue(search.getVisibleFragment() instanceof SearchMainFragment);
        ViewGroup history = search.findViewById(R.id.tutu_search_history_item_root);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tutu_search_history_layout).getVisibility());
        // Newest first: "radio" was submitted after "notes", so it heads the list.
        assertEquals(List.of("radio", "notes"), List.of(texts(history.getChildAt(0)), texts(history.getChildAt(1))));
        // Deleting the first row removes it from the view and from the database, leaving only
        // "notes".
        history.getChildAt(0).findViewById(R.id.tutu_search_history_item_del).performClick();
        assertEquals(1, history.getChildCount());
        assertEquals(List.of("notes"), SearchHistoryDatabase.getInstance(search).getSearchKeys());
        // Tapping a history row puts its key into the input.
        history.getChildAt(0).performClick();
        assertEquals("notes", input().getText().toString());
        search.findViewById(R.id.tutu_search_nav_cancel).performClick();
        // Clear-all hides the history layout and empties both the database and the row container.
        search.findViewById(R.id.tutu_search_history_clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.tutu_search_history_layout).getVisibility());
        assertTrue(SearchHistoryDatabase.getInstance(search).getSearchKeys().isEmpty());
        assertEquals(0, history.getChildCount());
    }
}
