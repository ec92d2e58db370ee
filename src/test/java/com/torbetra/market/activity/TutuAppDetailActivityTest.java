/*
 * Tests TutuAppDetailActivity, opened either from a home-tab row or started directly by app id
 * against StoreStandIn. The tests cover its history, feedback, share, screenshot viewer,
 * related-app lists, favourite toggle, retry after a failed load and compatibility dialog.
 * loadedDetail and next are reused by other screen tests: next takes the next queued activity
 * start, checks its class, builds it through setup and idles 300 ms. Tests that inspect requests
 * borrow TutuAppCommentActivityTest's System.out capture and call its restore in finally.
 * dropUntakenStarts runs after every test.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app detail screen, opened from a row of the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutuAppDetailActivityTest {

    /** Screens a test opened and did not take stay queued for the next test's start; drop them, and close the rest. */
    @org.junit.After
    public void dropUntakenStarts() {
        AppStartTest.closeScreens();
        // Each queued start is taken and dropped, and the looper is idled after each so that work
        // it posts can queue and be drained in turn.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app, taps the first app row of the home tab and opens the detail screen it asks for. */
    static TutuAppDetailActivity openDetail() throws Exception {
        // Sends android.util.Log output to the console.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TutuMainActivity main = AppStartTest.startApp();
        RecyclerView list = AppStartTest.findList(AppStartTest.homeTab(main).getView());
        View row = null;
        // The scan stops at the first position that yields an app row, because the loop also
        // requires row to be null.
        for (int i = 0; i < list.getAdapter().getItemCount() && row == null; i++) {
            if (list.getAdapter().getItemViewType(i) == R.layout.tutu_app_list_item_layout) {
                // Scrolling, idling and laying out again at the current size creates and binds the
                // holder at position i before it is looked up.
                list.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                list.layout(0, 0, list.getWidth(), list.getHeight());
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // Rows may have been inserted while the list idled: take the row only if it is still an app row.
                row = holder == null || holder.getItemViewType() != R.layout.tutu_app_list_item_layout ? null : holder.itemView;
            }
        }
        assertNotNull("an app row", row);
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // A settings screen asked for a permission may come first.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(TutuAppDetailActivity.class.getName(), next.getComponent().getClassName());
        TutuAppDetailActivity detail = Robolectric.buildActivity(TutuAppDetailActivity.class, next).setup().get();
        // The first load is posted 250 ms after the views are set up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return detail;
    }

    @Test
    public void aHomeRowOpensTheDetailWithItsInfo() throws Exception {
        TutuAppDetailActivity detail = openDetail();
        // More than five visible texts are taken as the sign that the detail's info is bound.
        assertTrue(AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(detail).size() > 5, 10000));
        System.out.println("Detail: " + String.join(" | ", AppStartTest.visibleTexts(detail)));
    }

    /** Opens the detail and waits until its info is bound. */
    static TutuAppDetailActivity loadedDetail(String appId) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.torbetra.app.StoreStandIn.pointAppAt(app);
        // The start is made from the application context, so next() takes it from the
        // application's queue.
        TutuAppDetailActivity.startAppDetailActivity((android.content.Context) app, appId);
        TutuAppDetailActivity detail = (TutuAppDetailActivity) next(app, TutuAppDetailActivity.class);
        // The history button gaining a click listener is used as the sign that the detail's data
        // is bound.
        assertTrue(AppStartTest.idleUntil(() -> detail.findViewById(R.id.tutu_app_info_history_version).hasOnClickListeners(), 10000));
        return detail;
    }

    static android.app.Activity next(android.content.ContextWrapper from, Class<? extends android.app.Activity> type) {
        // The queue's next start must be for the given class; if the queue is empty, the null
        // intent throws before the assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        android.app.Activity screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return screen;
    }

    @Test
    public void theHistoryButtonListsTheAppsVersions() throws Exception {
        TutuAppDetailActivity detail = loadedDetail("101");
        detail.findViewById(R.id.tutu_app_info_history_version).performClick();
        android.app.Activity history = next(detail, TutuAppHistoryVersionActivity.class);
        assertTrue(String.join(" | ", AppStartTest.visibleTexts(history)), AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(history).contains("V1.2.0"), 10000));
    }

    @Test
    public void theMoreMenuReportsAProblem() throws Exception {
        TutuAppDetailActivity detail = loadedDetail("101");
        detail.findViewById(R.id.tutu_app_detail_widget_more_light).performClick();
        // The popup is read from the activity's private morePopupWindow field and must be showing.
        android.widget.PopupWindow popup = morePopup(detail);
        popup.getContentView().findViewById(R.id.tutu_app_detail_window_feedback).performClick();
        android.app.Activity feedback = next(detail, TutuAppFeedbackActivity.class);
        java.util.ArrayList<View> reason = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        feedback.findViewById(R.id.tutu_app_info_feed_back_square).findViewsWithText(reason, "Cannot install", View.FIND_VIEWS_WITH_TEXT);
        reason.get(0).performClick();
        feedback.findViewById(R.id.tutu_app_info_feed_back_widget_submit).performClick();
        // The feedback screen finishing is taken as the sign that the report was sent.
        assertTrue("sent and closed", AppStartTest.idleUntil(feedback::isFinishing, 10000));
    }

    @Test
    public void sharingTheAppReachesTheStore() throws Exception {
        TutuAppDetailActivity detail = loadedDetail("101");
        detail.findViewById(R.id.tutu_app_detail_widget_more_light).performClick();
        android.widget.PopupWindow popup = morePopup(detail);
        popup.getContentView().findViewById(R.id.tutu_app_detail_window_share).performClick();
        android.app.Activity picker = next(detail, com.torbetra.market.share.TutuShareActivity.class);
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        // Output is captured only after the picker is open, so only requests made by the share are
        // searched.
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
        try {
            picker.findViewById(R.id.umeng_share_email_ic).performClick();
            assertTrue(picker.isFinishing());
            assertTrue("share counted", AppStartTest.idleUntil(() -> log.toString().contains("POST CountShareStat"), 10000));
            // After the email pick, the detail itself starts a chooser intent.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void aScreenshotOpensTheViewerAtThatShotAndATapClosesIt() throws Exception {
        TutuAppDetailActivity detail = loadedDetail("101");
        // Position 1 is the second screenshot, so the viewer shows "2/3".
        TutuAppSpecialDetailActivityTest.row(detail.findViewById(R.id.tutu_app_detail_shot_image_layout), 1).performClick();
        android.app.Activity viewer = next(detail, TutuAppShotActivity.class);
        assertTrue(AppStartTest.visibleTexts(viewer).contains("2/3"));
        viewer.findViewById(R.id.tutu_app_screen_shot_item).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void moreByTheDeveloperAndYouMayLikeOpenThoseApps() throws Exception {
        TutuAppDetailActivity detail = loadedDetail("101");
        // The same steps run for both lists; each tap opens another detail, whose name must be
        // non-empty and not "Block Stacker".
        for (int list : new int[]{R.id.tutu_app_detail_developer_recycler_view, R.id.tutu_app_detail_other_like_recycler_view}) {
            // The list views are waited for, since they may be added after the detail first binds.
            assertTrue(TutuAppCommentActivityTest.until(() -> detail.findViewById(list) != null, 10000));
            RecyclerView rows = detail.findViewById(list);
            assertTrue(TutuAppCommentActivityTest.until(() -> rows.getAdapter().getItemCount() > 0, 10000));
            TutuAppSpecialDetailActivityTest.row(rows, 0).performClick();
            TutuAppDetailActivity other = (TutuAppDetailActivity) next(detail, TutuAppDetailActivity.class);
            assertTrue(TutuAppCommentActivityTest.until(() -> other.findViewById(R.id.tutu_app_info_history_version).hasOnClickListeners(), 10000));
            String name = ((android.widget.TextView) other.findViewById(R.id.tutu_app_detail_app_name)).getText().toString();
            assertFalse(name, name.isEmpty() || name.equals("Block Stacker"));
        }
    }

    @Test
    public void collectingTheAppReachesTheStoreAndASecondTapUndoesIt() throws Exception {
        TutuAppCommentActivityTest log = new TutuAppCommentActivityTest();
        log.keepTheStoreLog();
        try {
            TutuUserActivityTest.login("alice", "alice123");
            TutuAppDetailActivity detail = loadedDetail("101");
            detail.findViewById(R.id.tutu_app_detail_widget_collect_light).performClick();
            assertTrue(TutuAppCommentActivityTest.until(() -> log.sent("POST saveFavoriteAppNew"), 10000));
            // The store's answer turns the next tap into the opposite action.
            String second = log.sent("\"oper\":\"cancel\"") ? "\"oper\":\"favorite\"" : "\"oper\":\"cancel\"";
            // Half a second of idling lets the first answer be applied before the second tap.
            TutuAppCommentActivityTest.until(() -> false, 500);
            detail.findViewById(R.id.tutu_app_detail_widget_collect_light).performClick();
            assertTrue(TutuAppCommentActivityTest.until(() -> log.sent(second), 10000));
        } finally {
            log.restore();
        }
    }

    @Test
    public void aDetailThatFailsShowsRetryWhichAsksTheStoreAgain() throws Exception {
        TutuAppCommentActivityTest log = new TutuAppCommentActivityTest();
        log.keepTheStoreLog();
        try {
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            com.torbetra.app.StoreStandIn.pointAppAt(app);
            // App id "9999" is loaded, and the test then waits for the retry view, so this load is
            // expected to fail.
            TutuAppDetailActivity.startAppDetailActivity((android.content.Context) app, "9999");
            TutuAppDetailActivity detail = (TutuAppDetailActivity) next(app, TutuAppDetailActivity.class);
            assertTrue(TutuAppCommentActivityTest.until(() -> detail.findViewById(R.id.tutu_loading_retry) != null
                    && detail.findViewById(R.id.tutu_loading_retry).isShown(), 10000));
            // Splitting gives the count of requests plus one: one earlier request gives 2 pieces,
            // so any further request raises the count.
            int asked = log.toString().split("POST getAppDetailInfo").length;
            detail.findViewById(R.id.tutu_loading_retry).performClick();
            assertTrue(TutuAppCommentActivityTest.until(() -> log.toString().split("POST getAppDetailInfo").length > asked, 10000));
        } finally {
            log.restore();
        }
    }

    @Test
    public void compatibilityComparesTheRequiredVersionWithTheSystems() throws Exception {
        // The test device runs Android 15.
        String[] apps = {"102", "103"};
        // Messages pair with apps by index: 102 is expected to be not compatible and 103
        // compatible.
        int[] messages = {R.string.tutu_app_info_not_compatible, R.string.tutu_app_info_compatible};
        for (int i = 0; i < apps.length; i++) {
            TutuAppDetailActivity detail = loadedDetail(apps[i]);
            assertTrue(TutuAppCommentActivityTest.until(() -> detail.findViewById(R.id.tutu_app_detail_other) != null, 10000));
            detail.findViewById(R.id.tutu_app_detail_other).performClick();
            View dialog = TutuAppCommentActivityTest.shown(detail, com.torbetra.app.ui.dialog.TutuCompatibleDialog.class).getView();
            assertEquals(detail.getString(messages[i]), ((android.widget.TextView) dialog.findViewById(R.id.tutu_app_compatible_dialog_msg)).getText().toString());
        }
    }

    static android.widget.PopupWindow morePopup(TutuAppDetailActivity detail) throws Exception {
        // Reads the private field by reflection; getDeclaredField throws if the field is not
        // declared on TutuAppDetailActivity itself.
        java.lang.reflect.Field field = TutuAppDetailActivity.class.getDeclaredField("morePopupWindow");
        field.setAccessible(true);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) field.get(detail);
        assertTrue(popup.isShowing());
        return popup;
    }
}
