package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.ui.main.home.ChosenListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The home tab's feed and the lists it opens, against the store stand-in (30 apps, 12 topics, 3 videos). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeListsTest {

    @org.junit.After
    public void closeScreens() {
        AppStartTest.closeScreens();
    }

    private static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Sections go in at 0, 8, 13, 22, 31, 35 and 39 (the page holds ads at 3, 15 and 23, counted before the popular row and the sections); a row opens its detail. */
    @Test
    public void homeFeedInsertsItsSectionsAtFixedPlacesAndARowOpensTheApp() throws Exception {
        TutuMainActivity main = AppStartTest.startApp();
        ChosenListFragment home = AppStartTest.homeTab(main);
        RecyclerView list = loadedFeed(home);
        int[] insert1 = {0, 22, 31, 35, 39};
        for (int at : insert1) {
            assertEquals("at " + at, R.layout.tutu_item_home_insert_1, list.getAdapter().getItemViewType(1 + at));
        }
        assertEquals(R.layout.tutu_item_home_insert_2, list.getAdapter().getItemViewType(1 + 8));
        assertEquals(R.layout.tutu_item_home_insert_2, list.getAdapter().getItemViewType(1 + 13));
        assertEquals(R.layout.tutu_landscape_scroll_channel_layout, list.getAdapter().getItemViewType(1 + 1));
        assertEquals(R.layout.tutu_app_ad_layout, list.getAdapter().getItemViewType(1 + 4));
        assertEquals(R.layout.tutu_app_list_item_layout, list.getAdapter().getItemViewType(1 + 2));

        rowView(list, 1 + 2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TutuAppDetailActivity.class.getName(), next.getComponent().getClassName());

        // The banners: one names an app, one a topic, one a web page shown inside the app.
        java.util.Set<String> opened = new java.util.HashSet<>();
        android.view.ViewGroup banner = home.getView().findViewById(R.id.tutu_main_home_ad_layout);
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
                opened.add(started.getComponent() == null ? started.toString() : started.getComponent().getClassName());
            }
        }
        assertTrue(opened.toString(), opened.contains(TutuAppDetailActivity.class.getName()));
        assertTrue(opened.toString(), opened.contains(TutuAppSpecialDetailActivity.class.getName()));
        assertTrue(opened.toString(), opened.contains(TutuWebActivity.class.getName()));

        int[] shortcuts = {R.id.tutu_jingang_collection, R.id.tutu_jingang_gamegacha, R.id.tutu_jingang_mod, R.id.tutu_jingang_video};
        Class<?>[] screens = {TutuSpecialListActivity.class, TutuGameGachaActivity.class, TutuModListActivity.class, TutuDiscoveryListActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            home.getView().findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The fifth shortcut shows an interactive ad (none is loaded here) and opens no screen.
        home.getView().findViewById(R.id.tutu_jingang_game).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // "more" on the first section opens the full most-played list.
        rowView(list, 1).findViewById(R.id.iv_item_home_insert_1_more).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(R.string.hot_player, next.getIntExtra("type", 0));
        TutuListActivity more = Robolectric.buildActivity(TutuListActivity.class, next).setup().get();
        RecyclerView rows = AppStartTest.findList(more.getWindow().getDecorView());
        // All 30 apps come on page 1, which reaches dataCount: load-more stops, so no footer row follows.
        assertTrue(AppStartTest.idleUntil(() -> rows.getAdapter().getItemCount() == 30, 10000));
        AppStartTest.idleUntil(() -> false, 500);
        assertEquals(30, rows.getAdapter().getItemCount());
    }

    /** The home tab's list once page 1 is in: one header (banner and shortcuts) comes before the rows, and row 40 is a section. */
    private static RecyclerView loadedFeed(ChosenListFragment home) throws Exception {
        RecyclerView list = AppStartTest.findList(home.getView());
        assertTrue(AppStartTest.idleUntil(() -> list.getAdapter().getItemCount() > 40
                && list.getAdapter().getItemViewType(1 + 39) == R.layout.tutu_item_home_insert_1, 10000));
        return list;
    }

    /** The app names the first row's grid shows on screen, after a layout pass. */
    private static java.util.List<String> firstRowGrid(RecyclerView list) {
        RecyclerView grid = rowView(list, 1).findViewById(R.id.rv_item_home_insert_1);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_item_home_insert_app)).getText().toString());
        }
        return names;
    }

    /** "Change" on the most-played row shows the next four apps in its grid, and the row keeps them when it is bound again. */
    @Test
    public void changeShowsTheNextPageOfTheMostPlayedRow() throws Exception {
        ChosenListFragment home = AppStartTest.homeTab(AppStartTest.startApp());
        RecyclerView list = loadedFeed(home);
        // All apps by downloads, four a page.
        assertEquals(java.util.Arrays.asList("Pocket Notes", "Sky Runner", "Radio Wave", "Unit Converter"), firstRowGrid(list));
        rowView(list, 1).findViewById(R.id.tv_item_home_insert_change).performClick();
        java.util.List<String> next = java.util.Arrays.asList("Block Stacker", "Video Clip", "Tank Duel", "Tile Match");
        assertTrue(AppStartTest.idleUntil(() -> next.equals(firstRowGrid(list)), 10000));
        // Bound again, as when it scrolls back into view.
        list.getAdapter().notifyItemChanged(1);
        assertEquals(next, firstRowGrid(list));
    }

    /** "Change" past the most-played row's last page keeps the grid as it is, and the tap after it shows page 1 again. */
    @Test
    public void changePastTheLastPageKeepsTheGridAndStartsAgainFromPageOne() throws Exception {
        ChosenListFragment home = AppStartTest.homeTab(AppStartTest.startApp());
        RecyclerView list = loadedFeed(home);
        java.util.List<String> first = firstRowGrid(list);
        int pages = (StoreStandIn.table("apps").size() + 3) / 4;
        // Pages 2 to the last, one past it, then the first again.
        for (int page = 2; page <= pages + 2; page++) {
            java.util.List<String> before = firstRowGrid(list);
            rowView(list, 1).findViewById(R.id.tv_item_home_insert_change).performClick();
            if (page == pages + 1) {
                AppStartTest.idleUntil(() -> false, 1000);
                assertEquals(before, firstRowGrid(list));
            } else {
                assertTrue("page " + page, AppStartTest.idleUntil(() -> !before.equals(firstRowGrid(list)), 10000));
            }
        }
        assertEquals(first, firstRowGrid(list));
    }

    /** A pull reloads page 1 in place: the rows, ads and sections come back at the same places, not twice. */
    @Test
    public void homeFeedPullToRefreshReloadsTheFirstPageInPlace() throws Exception {
        ChosenListFragment home = AppStartTest.homeTab(AppStartTest.startApp());
        RecyclerView list = loadedFeed(home);
        int count = list.getAdapter().getItemCount();
        com.welvelor.pulllist.widget.PtrFrameLayout pull = home.getView().findViewById(R.id.tutu_main_refresh_view);
        // The test clock stands still, so the header moves without animation.
        pull.setDurationToCloseHeader(0);
        pull.setLoadingMinTime(0);
        pull.autoRefresh(true);
        assertTrue(pull.isRefreshing());
        assertTrue(AppStartTest.idleUntil(() -> !pull.isRefreshing() && list.getAdapter().getItemCount() == count
                && list.getAdapter().getItemViewType(1 + 39) == R.layout.tutu_item_home_insert_1, 10000));
        AppStartTest.idleUntil(() -> false, 500);
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(R.layout.tutu_app_ad_layout, list.getAdapter().getItemViewType(1 + 4));
        assertEquals(R.layout.tutu_item_home_insert_2, list.getAdapter().getItemViewType(1 + 13));
    }

    /** With 60 apps in the store, the list's end loads page 2: its 30 rows follow, and topics 3 to 12 go in every fourth row from 43. */
    @Test
    public void homeLoadMoreAddsPageTwoWithATopicEveryFourRows() throws Exception {
        StoreStandIn.start();
        // Only this test's store grows (each test class has its own JVM); the copies go when it ends.
        java.util.List<java.util.Map<String, Object>> apps = StoreStandIn.table("apps");
        int stored = StoreStandIn.addAppCopies(app -> true, 1);
        try {
            ChosenListFragment home = AppStartTest.homeTab(AppStartTest.startApp());
            RecyclerView list = loadedFeed(home);
            int last = list.getAdapter().getItemCount() - 1;
            assertEquals(com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper.ITEM_TYPE_LOAD_MORE, list.getAdapter().getItemViewType(last));
            // The first try finds no store (a closed port): the footer says so, and a tap tries again.
            com.welvelor.android.tool.db.SystemShared.saveValue(home.getContext(), "tutu_domain", "http://127.0.0.1:1");
            rowView(list, last);
            String failed = home.getString(R.string.pull_load_failed);
            assertTrue(AppStartTest.idleUntil(() -> failed.equals(((TextView) rowView(list, last).findViewById(R.id.loading_more)).getText().toString()), 10000));
            StoreStandIn.pointAppAt(home.getContext());
            rowView(list, last).performClick();
            AppStartTest.idleUntil(() -> list.getAdapter().getItemCount() >= last + 30 + 10, 10000);
            AppStartTest.idleUntil(() -> false, 300);
            // All 60 are in: the footer goes, and page 2 brings no second popular row.
            assertEquals(last + 30 + 10, list.getAdapter().getItemCount());
            for (int at = 43; at <= 79; at += 4) {
                assertEquals("at " + at, R.layout.tutu_item_home_insert_1, list.getAdapter().getItemViewType(1 + at));
            }
            assertEquals(R.layout.tutu_app_list_item_layout, list.getAdapter().getItemViewType(1 + 80));
        } finally {
            apps.subList(stored, apps.size()).clear();
        }
    }

    /** The home loader's paging: load-more asks the next page, a failed page is asked again, a refresh starts at page 1. */
    @Test
    public void homePagesAdvanceOnLoadMoreRepeatAFailedPageAndRestartOnRefresh() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.List<Object> got = new java.util.ArrayList<>();
        com.torbetra.app.view2.FragmentListView view = new com.torbetra.app.view2.FragmentListView() {
            public void showLoadListError(String message) { got.add("failed"); }
            public void showProgress() { }
            public void hideProgress() { }
            public void showError(String message) { got.add("failed"); }
            public void bindData(com.torbetra.app.uibean.FragmentListNetBean data) { got.add(data.currentPage + ":" + data.appBeanList.size()); }
            public android.content.Context getContext() { return activity; }
        };
        com.torbetra.app.request2.HomeListLoader loader = new com.torbetra.app.request2.HomeListLoader(activity);
        String[] starts = {"0", "1", "1", "1", "0"};
        for (int i = 0; i < starts.length; i++) {
            // The third request finds no store (a closed port) and fails.
            com.welvelor.android.tool.db.SystemShared.saveValue(activity, "tutu_domain", i == 2 ? "http://127.0.0.1:1" : StoreStandIn.start());
            int before = got.size();
            loader.load(activity, loader.newListCallback(view), starts[i], "home_list");
            assertTrue(AppStartTest.idleUntil(() -> got.size() > before, 10000));
        }
        assertEquals(java.util.Arrays.asList("1:30", "2:0", "failed", "3:0", "1:30"), got);
    }

    /** The preset lists the home sections' and games tab's "more" open, each from the store's own data. */
    @Test
    public void presetListsShowTheirAppsFromTheStore() throws Exception {
        int[] types = {R.string.free_game, R.string.hot_mod_game, R.string.new_game, R.string.recent_update_app, R.string.recet_update_game};
        int[] counts = {14, 5, 15, 15, 15};
        String[] shown = {"Card Tower", "Sky Runner", "Ice Slide", "Pocket Notes", "Tile Match"};
        String[] left = {"Word Grid", "Block Stacker", "Pocket Notes", "Tile Match", "Pocket Notes"};
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        for (int i = 0; i < types.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuListActivity.class).putExtra("type", types[i]);
            TutuListActivity screen = Robolectric.buildActivity(TutuListActivity.class, intent).setup().get();
            RecyclerView rows = AppStartTest.findList(screen.getWindow().getDecorView());
            int want = counts[i];
            assertTrue("type " + i, AppStartTest.idleUntil(() -> rows.getAdapter().getItemCount() == want, 10000));
            assertTrue(AppStartTest.visibleTexts(screen).contains(screen.getString(types[i])));
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (int r = 0; r < want; r++) {
                texts.addAll(AppStartTest.visibleTexts(screen));
                rowView(rows, r);
            }
            texts.addAll(AppStartTest.visibleTexts(screen));
            assertTrue(i + " " + texts, texts.contains(shown[i]));
            assertFalse(i + " " + texts, texts.contains(left[i]));
        }
    }

    @Test
    public void topicAndModListsShowTheStoresEntries() throws Exception {
        TutuSpecialListActivity topics = open(TutuSpecialListActivity.class);
        RecyclerView list = AppStartTest.findList(topics.getWindow().getDecorView());
        assertTrue(AppStartTest.idleUntil(() -> list.getAdapter().getItemCount() >= 12, 10000));
        assertTrue(AppStartTest.visibleTexts(topics).contains("Puzzles for a rainy day"));
        // A row opens its own topic (the list has no header rows before it).
        rowView(list, 1).performClick();
        com.torbetra.app.common.bean.SpecialInfoBean opened = shadowOf(topics).getNextStartedActivity().getParcelableExtra("extra_spacial_info");
        TextView title = rowView(list, 1).findViewById(R.id.tutu_special_title);
        assertEquals(title.getText().toString(), opened.getTitle());

        TutuModListActivity mods = open(TutuModListActivity.class);
        assertTrue(AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(mods).contains("Sky Runner"), 10000));
        assertFalse(AppStartTest.visibleTexts(mods).contains("Block Stacker"));
    }

    @Test
    public void discoveryVideosOpenFullScreenAndALikeAsksToSignIn() throws Exception {
        TutuDiscoveryListActivity videos = open(TutuDiscoveryListActivity.class);
        RecyclerView list = AppStartTest.findList(videos.getWindow().getDecorView());
        assertTrue(AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(videos).contains("Sky Runner gameplay"), 10000));
        View row = rowView(list, 0);

        row.findViewById(R.id.tutu_media_controller_like_view).performClick();
        assertEquals(TutuUserActivity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());

        // On Wi-Fi the play button starts the video in its row: the cover goes and the loading view shows.
        DownloadFlowTest.onWifi(videos);
        row.findViewById(R.id.cover_stop_play).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.cover_stop_play).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tutu_app_find_item_video_loading_view).getVisibility());

        row.findViewById(R.id.tutu_media_controller_full_screen).performClick();
        Intent full = shadowOf(videos).getNextStartedActivity();
        assertEquals(TutuVideoActivity.class.getName(), full.getComponent().getClassName());
        // The vertical feed starts at that video, then the store's other two follow it.
        TutuVideoActivity feed = Robolectric.buildActivity(TutuVideoActivity.class, full).setup().get();
        RecyclerView pages = feed.findViewById(R.id.tutu_video_list);
        assertTrue(AppStartTest.idleUntil(() -> pages.getAdapter().getItemCount() == 3, 10000));
        AppStartTest.idleUntil(() -> false, 300);
        assertEquals(3, pages.getAdapter().getItemCount());
    }

    @Test
    public void gachaDealsGameCardsAndACollectWhileSignedOutIsUndone() throws Exception {
        TutuGameGachaActivity gacha = open(TutuGameGachaActivity.class);
        assertTrue(AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(gacha).contains("Card Tower"), 10000));
        assertFalse(AppStartTest.visibleTexts(gacha).contains("Pocket Notes"));
        View collect = gacha.findViewById(R.id.tutu_game_gacha_collection);
        collect.performClick();
        assertTrue(collect.isSelected());
        // The store refuses a favourite without a signed-in user, and the screen flips the button back.
        assertTrue(AppStartTest.idleUntil(() -> !collect.isSelected(), 10000));

        // Refresh deals the next card: the counter moves on and the download button follows the new top card.
        View download = gacha.findViewById(R.id.tutu_game_gacha_bottom_download);
        Object first = download.getTag();
        TextView explored = gacha.findViewById(R.id.tutu_game_gacha_explored);
        String before = explored.getText().toString();
        gacha.findViewById(R.id.tutu_game_gacha_refresh).performClick();
        assertEquals(before.replace("1/", "2/"), explored.getText().toString());
        assertTrue(download.getTag() != null && download.getTag() != first);
        // Not VIP: the download button first shows the VIP tip.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        download.performClick();
        assertTrue(AppStartTest.idleUntil(() -> gacha.getSupportFragmentManager().findFragmentByTag("123123") != null, 5000));
    }

    @Test
    public void aGachaCardWhoseGameGetsInstalledMidPulseLeavesTheButtonAtItsSize() throws Exception {
        TutuGameGachaActivity gacha = open(TutuGameGachaActivity.class);
        assertTrue(AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(gacha).contains("Card Tower"), 10000));
        // Frames wait for the clock, so the next card's pulse is caught part way.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        gacha.findViewById(R.id.tutu_game_gacha_refresh).performClick();
        View download = gacha.findViewById(R.id.tutu_game_gacha_bottom_download);
        assertTrue("pulsing", ForumTest.idleUntil(() -> download.getScaleX() > 1f, 1500));
        // A version of the card's game older than the store's gets installed: the button leaves the get state for update.
        TutuManagerActivityTest.install(gacha, ((com.torbetra.app.common.bean.GameGachaItemHelper) download.getTag()).getPackageName(), 0, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1f, download.getScaleX(), 0f);
        assertEquals(1f, download.getScaleY(), 0f);
    }
}
