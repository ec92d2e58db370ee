/*
 * Tests TutuAppCommentActivity, the all-comments screen reached from an app's detail, and supplies
 * helpers that other screen tests reuse. Before each test, System.out is wrapped so every byte
 * goes both to the real stream and to a buffer. StoreStandIn logs its requests there, and sent()
 * searches that buffer to tell what the app posted. Helpers open the screen through the detail,
 * find rows by comment text, read the user's own comment and the score shares, fill in the write
 * dialog, pick popup items and start a refresh. Waits use until(), which advances the paused main
 * looper 50 ms per step.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.dialog.WriteCommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** All comments of an app, opened from its detail: sort, write, edit, delete, reply, like, the safety check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutuAppCommentActivityTest {
    /**
     * The buffer collects all System.out output for one test; JUnit 4 makes a new instance per
     * test method, so each test starts with an empty log.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Holds the real stream so restore() can put it back.
     */
    private PrintStream out;

    /** Keeps what the store stand-in logs ("POST action {...}"), so a test can see what the app sent. */
    @Before
    public void keepTheStoreLog() {
        out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                // Each byte also goes to the real stream, so console output is unchanged while it
                // is captured; the wrapping PrintStream flushes automatically.
                out.write(b);
                log.write(b);
            }
        }, true));
    }

    @After
    public void restore() {
        System.setOut(out);
        // After output is restored, the detail test's cleanup closes screens and drops queued
        // activity starts, since these tests pass through the detail screen.
        new TutuAppDetailActivityTest().dropUntakenStarts();
    }

    /** Like AppStartTest.idleUntil, but the clock moves on: a pull-to-refresh animation re-posts itself until time passes. */
    static boolean until(java.util.function.BooleanSupplier check, int millis) throws InterruptedException {
        // Each round moves the looper clock on 50 ms, checks, then sleeps 50 ms of real time so
        // background threads such as network calls can finish; for example 10000 ms gives 200
        // rounds, plus one last check after the loop.
        for (int waited = 0; waited < millis; waited += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return check.getAsBoolean();
    }

    /**
     * Pull-to-refresh moves its header with a Scroller that re-posts itself until its time is up; the paused
     * looper's clock stands still inside one idle, so the moves are made instant.
     */
    static void instantPull(View view) {
        // Walks the view tree recursively: each PtrFrameLayout found gets both close durations set
        // to 0, and the children of a PtrFrameLayout are not searched further.
        if (view instanceof in.srain.cube.views.ptr.PtrFrameLayout) {
            ((in.srain.cube.views.ptr.PtrFrameLayout) view).setDurationToClose(0);
            ((in.srain.cube.views.ptr.PtrFrameLayout) view).setDurationToCloseHeader(0);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                instantPull(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public String toString() {
        // Returns the captured log, so callers can search it or count requests in it.
        return log.toString();
    }

    boolean sent(String text) {
        return log.toString().contains(text);
    }

    /** An app's detail (its package installed or not), then its "show all" comments screen once the given comment shows. */
    static TutuAppCommentActivity openComments(String appId, String packageName, String shownComment) throws Exception {
        // Installing a PackageInfo in the shadow package manager makes that package appear
        // installed; a null packageName leaves it uninstalled.
        if (packageName != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        TutuAppDetailActivity detail = TutuAppDetailActivityTest.loadedDetail(appId);
        // The show-all button is waited for because the detail only adds it once its data is
        // bound.
        assertTrue(until(() -> detail.findViewById(R.id.tutu_app_detail_show_all_comment) != null, 10000));
        detail.findViewById(R.id.tutu_app_detail_show_all_comment).performClick();
        TutuAppCommentActivity comments = (TutuAppCommentActivity) TutuAppDetailActivityTest.next(detail, TutuAppCommentActivity.class);
        androidx.recyclerview.widget.RecyclerView list = AppStartTest.findList(comments.findViewById(android.R.id.content));
        // rowOrNull binds rows one by one, so this waits until the given comment has arrived in
        // the list.
        assertTrue(until(() -> rowOrNull(list, shownComment) != null, 10000));
        // Row 0 is bound once more so the header views, which hold the score bars and the user's
        // own comment, exist for later finds.
        TutuAppSpecialDetailActivityTest.row(list, 0);
        // Running instantPull on the whole decor view reaches every PtrFrameLayout in the window.
        instantPull(comments.getWindow().getDecorView());
        return comments;
    }

    /** The list row that shows the given comment text. */
    static View rowOf(androidx.recyclerview.widget.RecyclerView list, String comment) {
        View row = rowOrNull(list, comment);
        if (row == null) {
            throw new AssertionError("no row shows " + comment);
        }
        return row;
    }

    /**
     * After a write the screen refreshes its list with the pull-to-refresh header, whose own animation does
     * not run to its end on the test host; the list is pulled here, which begins the same refresh.
     */
    static void pull(TutuBaseListActivity screen) throws Exception {
        // Half a second of idling lets the write's answer arrive before onRefreshBegin starts the
        // reload directly, with a null frame argument.
        until(() -> false, 500);
        screen.onRefreshBegin(null);
    }

    /** Whether the screen's list holds a comment with this text. */
    static boolean listed(TutuBaseListActivity screen, String comment) {
        // The adapter's data is searched rather than its views, so items that are not laid out are
        // found too; only CommentHelper items whose text matches exactly count.
        for (Object item : screen.recyclerViewAdapter.getAdapterList()) {
            if (item instanceof com.torbetra.app.common.bean.CommentHelper && comment.equals(((com.torbetra.app.common.bean.CommentHelper) item).getComment())) {
                return true;
            }
        }
        return false;
    }

    /** The user's own comment at the top of the list, or null while none shows. */
    static String myComment(TutuAppCommentActivity comments) {
        // Row 0 is bound first so findViewById can reach the own-comment view; null is returned
        // both when that view is absent and when it is not visible.
        TutuAppSpecialDetailActivityTest.row(AppStartTest.findList(comments.findViewById(android.R.id.content)), 0);
        View mine = comments.findViewById(R.id.tutu_all_comment_my_submit);
        return mine == null || mine.getVisibility() != View.VISIBLE ? null
                : ((android.widget.TextView) mine.findViewById(R.id.tutu_comment_item_content)).getText().toString();
    }

    /** The share a star bar's label shows in the list's score header. */
    static String starShare(TutuAppCommentActivity comments, int label) {
        TutuAppSpecialDetailActivityTest.row(AppStartTest.findList(comments.findViewById(android.R.id.content)), 0);
        return ((android.widget.TextView) comments.findViewById(label)).getText().toString();
    }

    static View rowOrNull(androidx.recyclerview.widget.RecyclerView list, String comment) {
        // Each adapter position is bound through row(), so rows beyond the visible ones are
        // matched too; the first row whose content text equals the comment exactly is returned.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = TutuAppSpecialDetailActivityTest.row(list, i);
            View text = row.findViewById(R.id.tutu_comment_item_content);
            if (text != null && comment.equals(((android.widget.TextView) text).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        // The result of until is ignored; the assertNotNull below names the fragment type if it
        // never appears.
        until(() -> find(activity, type) != null, 5000);
        T found = find(activity, type);
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment of the type that is not added is skipped; the first match in the
            // manager's order wins.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Types the text and the stars into the open write dialog and sends it. */
    static void write(FragmentActivity activity, String text, float stars) throws Exception {
        View dialog = shown(activity, WriteCommentDialog.class).getView();
        EditText input = dialog.findViewById(R.id.tutu_write_comment_dialog_input);
        // setText replaces any prefilled text, such as a reply's name prefix.
        input.setText(text);
        ((RatingBar) dialog.findViewById(R.id.tutu_write_comment_dialog_ratingBar)).setRating(stars);
        dialog.findViewById(R.id.tutu_write_comment_dialog_nav_sure).performClick();
    }

    static View popupItem(int id) {
        // The most recently shown popup must still be showing before its item is looked up.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void theDetailOpensAllCommentsAndNewestFirstReloadsThem() throws Exception {
        TutuAppCommentActivity comments = openComments("101", null, "Simple and fun.");
        comments.findViewById(R.id.tutu_all_comment_order).performClick();
        popupItem(R.id.tutu_all_comment_window_order_new).performClick();
        // The chosen order is checked in the request body the server logged.
        assertTrue(until(() -> sent("\"order\":\"recently\""), 10000));
        assertTrue(AppStartTest.visibleTexts(comments).contains(comments.getString(R.string.tutu_app_comment_order_by_new)));
    }

    @Test
    public void ownCommentIsWrittenWithItsScoreEditedAndDeleted() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        // Alice has no comment on Sky Runner yet.
        TutuAppCommentActivity comments = openComments("104", "com.example.skyrunner", "Best runner I have played.");
        comments.findViewById(R.id.tutu_all_comment_write_comment).performClick();
        write(comments, "Calm and clever puzzles", 4);
        assertTrue(until(() -> "Calm and clever puzzles".equals(myComment(comments)), 10000));
        // The rating is a float, so a rating of 4 is sent as the string "4.0".
        assertTrue(sent("\"score\":\"4.0\""));
        // Two scores now, Bob's 5 and Alice's 4: each of the two bars is half of them.
        assertTrue(until(() -> "50%".equals(starShare(comments, R.id.tutu_app_info_score_star_p_5))
                && "50%".equals(starShare(comments, R.id.tutu_app_info_score_star_p_4)), 10000));

        // The more button inside the own-comment view opens the popup holding modify and delete.
        comments.findViewById(R.id.tutu_all_comment_my_submit).findViewById(R.id.tutu_comment_item_more).performClick();
        popupItem(R.id.tutu_all_comment_window_my_modify).performClick();
        write(comments, "Calm and clever, but short", 3);
        assertTrue(until(() -> sent("\"comment\":\"Calm and clever, but short\""), 10000));
        pull(comments);
        androidx.recyclerview.widget.RecyclerView list = AppStartTest.findList(comments.findViewById(android.R.id.content));
        assertTrue(until(() -> listed(comments, "Calm and clever, but short"), 10000));
        assertFalse(listed(comments, "Calm and clever puzzles"));

        // Rebinds row 0 so the own-comment view can be found before its more button is tapped.
        myComment(comments);
        comments.findViewById(R.id.tutu_all_comment_my_submit).findViewById(R.id.tutu_comment_item_more).performClick();
        popupItem(R.id.tutu_all_comment_window_my_delete).performClick();
        // Delete first asks through DeleteDialog; only its confirm button sends
        // deleteUserAppComment.
        shown(comments, com.torbetra.app.ui.dialog.DeleteDialog.class).getView().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
        assertTrue(until(() -> sent("POST deleteUserAppComment"), 10000));
        pull(comments);
        assertTrue(until(() -> !listed(comments, "Calm and clever, but short"), 10000));
        // No item with empty text may remain, so the deleted comment does not stay in the list as
        // a blank entry.
        assertFalse("the deleted comment leaves the list", listed(comments, ""));
        assertEquals(null, myComment(comments));
    }

    @Test
    public void aCommentIsLikedAndRepliedToWithTheNamePrefix() throws Exception {
        TutuUserActivityTest.login("bob", "bob12345");
        TutuAppCommentActivity comments = openComments("101", "com.example.blockstacker", "Simple and fun.");
        androidx.recyclerview.widget.RecyclerView list = AppStartTest.findList(comments.findViewById(android.R.id.content));
        rowOf(list, "Simple and fun.").findViewById(R.id.tutu_comment_item_thumb_up).performClick();
        // The thumb's label shows the like count and must read 1 once the like is answered.
        assertTrue(until(() -> "1".equals(((android.widget.TextView) rowOf(list, "Simple and fun.").findViewById(R.id.tutu_comment_item_thumb_up)).getText().toString()), 10000));

        rowOf(list, "Simple and fun.").findViewById(R.id.tutu_comment_item_reply).performClick();
        EditText input = shown(comments, WriteCommentDialog.class).getView().findViewById(R.id.tutu_write_comment_dialog_input);
        // Reply opens the write dialog prefilled with "@alice "; the request carries reply_name,
        // and the check below finds the listed text without the prefix.
        assertEquals("@alice ", input.getText().toString());
        write(comments, "@alice Agreed, level 3 is great", 5);
        assertTrue(until(() -> sent("\"reply_name\":\"alice\""), 10000));
        pull(comments);
        assertTrue(until(() -> listed(comments, "Agreed, level 3 is great"), 10000));
    }

    @Test
    public void writingWithNoMailOrPhoneBoundOffersTheSafetyPage() throws Exception {
        TutuUserActivityTest.login("carol", "carol123");
        TutuAppCommentActivity comments = openComments("101", "com.example.blockstacker", "Simple and fun.");
        comments.findViewById(R.id.tutu_all_comment_write_comment).performClick();
        // For this user the write button shows AccountSafeBindDialog instead of the write dialog,
        // and its confirm button starts TutuSafeAccountActivity.
        View bind = shown(comments, com.torbetra.app.ui.dialog.AccountSafeBindDialog.class).getView();
        assertNull(find(comments, WriteCommentDialog.class));
        bind.findViewById(R.id.tutu_account_safe_dialog_nav_sure).performClick();
        assertEquals(TutuSafeAccountActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
    }
}
