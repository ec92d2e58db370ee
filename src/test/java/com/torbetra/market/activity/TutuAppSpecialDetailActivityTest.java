/*
 * Covers a special that is opened from an app's related specials: its cards, the collect toggle,
 * sharing and its comment thread. Every test shares the store request log of a comment test
 * instance, which this class's hooks start before each test and restore after it. openSpecial goes
 * from app 101's detail to the first related special and waits for its cards. row scrolls to a
 * list position, idles the main looper and lays the list out so that the holder at that position
 * is bound. send taps the write dialog's confirm button and then reports the keyboard as gone. The
 * comment test writes a comment, likes and replies to an older one, and deletes the reply,
 * checking the request log and the refreshed list after each step.
 */
package com.torbetra.market.activity;

import static com.torbetra.market.activity.TutuAppCommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.dialog.DeleteCommentDialog;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.WriteSpecialCommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A special (topic) opened from an app's related specials: its cards, collect, share and comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutuAppSpecialDetailActivityTest {
    /**
     * The log helper is a whole test instance, so its setup and teardown are called by hand from
     * this class's own hooks.
     */
    private final TutuAppCommentActivityTest log = new TutuAppCommentActivityTest();

    @Before
    public void keepTheStoreLog() {
        log.keepTheStoreLog();
    }

    @After
    public void restore() {
        log.restore();
    }

    /** The holder's view of a list row, laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling first and then idling the main looper lets the list run the updates it has
        // posted before it is laid out.
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The list is laid out at least 1080 by 1920, so even a list that has not been sized yet
        // binds rows; without a layout, findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, Math.max(list.getWidth(), 1080), Math.max(list.getHeight(), 1920));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // When no holder is bound at the position, a blank unattached view is returned in place of
        // null.
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }

    /**
     * Sends the open special comment dialog. Sending hides the soft keyboard, and the dialog closes when the
     * keyboard goes; the host shows no keyboard, so its going is told to the dialog here.
     */
    static void send(TutuSpecialCommentActivity comments) throws Exception {
        WriteSpecialCommentDialog dialog = TutuAppCommentActivityTest.shown(comments, WriteSpecialCommentDialog.class);
        dialog.getView().findViewById(R.id.tutu_write_comment_dialog_nav_sure).performClick();
        // The order matters: the click sends the text, and only then does the visibility change
        // close the dialog.
        dialog.onVisibilityChanged(false);
    }

    /** App 101's detail, then its first related special ("Puzzles for a rainy day") once its cards show. */
    static TutuAppSpecialDetailActivity openSpecial() throws Exception {
        TutuAppDetailActivity detail = TutuAppDetailActivityTest.loadedDetail("101");
        assertTrue(until(() -> detail.findViewById(R.id.tutu_app_detail_special_recycler_view) != null, 10000));
        row(detail.findViewById(R.id.tutu_app_detail_special_recycler_view), 0).performClick();
        TutuAppSpecialDetailActivity special = (TutuAppSpecialDetailActivity) TutuAppDetailActivityTest.next(detail, TutuAppSpecialDetailActivity.class);
        // If the wait times out, the message lists every visible text, so a failing run shows what
        // the screen held.
        assertTrue(String.join(" | ", AppStartTest.visibleTexts(special)),
                until(() -> AppStartTest.visibleTexts(special).contains("Block Stacker"), 10000));
        return special;
    }

    @Test
    public void aRelatedSpecialShowsItsCardsAndASecondCollectTapUndoesTheFirst() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        TutuAppSpecialDetailActivity special = openSpecial();
        assertTrue(AppStartTest.visibleTexts(special).contains("Puzzles for a rainy day"));
        special.findViewById(R.id.tutu_special_detail_widget_collect).performClick();
        assertTrue(until(() -> log.sent("POST saveFavoriteSpecial"), 10000));
        // The store's answer turns the next tap into the opposite action.
        String second = log.sent("\"oper\":\"cancel\"") ? "\"oper\":\"favorite\"" : "\"oper\":\"cancel\"";
        // A condition that is never true makes until wait the full 500 ms, which gives the first
        // answer time to arrive before the second tap.
        until(() -> false, 500);
        special.findViewById(R.id.tutu_special_detail_widget_collect).performClick();
        assertTrue(until(() -> log.sent(second), 10000));
    }

    @Test
    public void aCardOfAnAppWithoutTagsShows() throws Exception {
        com.torbetra.app.StoreStandIn.start();
        java.util.Map<String, Object> app = null;
        // Finds app 101's row in the apps table; if more than one row matches, the last one wins.
        for (java.util.Map<String, Object> a : com.torbetra.app.StoreStandIn.table("apps")) {
            if ("101".equals(a.get("entity_id"))) app = a;
        }
        // remove returns the old value, so the finally block can put the tags back and later tests
        // see the row whole. The test passes when openSpecial returns without throwing, that is,
        // when the card shows.
        Object tags = app.remove("tags");
        try {
            openSpecial();
        } finally {
            app.put("tags", tags);
        }
    }

    @Test
    public void sharingASpecialPicksAPlatformAndHandsItOn() throws Exception {
        TutuAppSpecialDetailActivity special = openSpecial();
        special.findViewById(R.id.tutu_special_detail_widget_share).performClick();
        android.app.Activity picker = TutuAppDetailActivityTest.next(special, com.torbetra.market.share.TutuShareActivity.class);
        picker.findViewById(R.id.umeng_share_email_ic).performClick();
        assertTrue(picker.isFinishing());
        // The chooser is started from the special and not from the picker, so it is read from the
        // special's shadow.
        Intent chooser = shadowOf(special).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent's extras must include the special's title; on failure the message prints
        // those extras.
        assertTrue(String.valueOf(mail.getExtras()), String.valueOf(mail.getExtras()).contains("Puzzles for a rainy day"));
    }

    @Test
    public void specialCommentsAreWrittenRepliedLikedAndDeleted() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        TutuAppSpecialDetailActivity special = openSpecial();
        special.findViewById(R.id.tutu_special_detail_widget_comment_count).performClick();
        TutuSpecialCommentActivity comments = (TutuSpecialCommentActivity) TutuAppDetailActivityTest.next(special, TutuSpecialCommentActivity.class);
        assertTrue(until(() -> AppStartTest.visibleTexts(comments).contains("Good picks."), 10000));
        TutuAppCommentActivityTest.instantPull(comments.getWindow().getDecorView());
        RecyclerView list = AppStartTest.findList(comments.findViewById(android.R.id.content));

        comments.findViewById(R.id.tutu_special_comment_write_button).performClick();
        android.widget.EditText input = TutuAppCommentActivityTest.shown(comments, WriteSpecialCommentDialog.class).getView().findViewById(R.id.tutu_write_comment_dialog_input);
        input.setText("Rainy days need these");
        send(comments);
        assertTrue(until(() -> TutuAppCommentActivityTest.listed(comments, "Rainy days need these"), 10000));

        // Like, then reply to, the older comment (the list is newest first).
        int older = list.getAdapter().getItemCount() - 1;
        while (!"Good picks.".equals(((android.widget.TextView) row(list, older).findViewById(R.id.tutu_comment_item_content)).getText().toString())) {
            older--;
        }
        row(list, older).findViewById(R.id.tutu_comment_item_thumb_up).performClick();
        // The lambda below can capture only effectively final locals, and older changes inside the
        // loop, so a final copy is taken.
        int likedRow = older;
        // Polls until the like count on that row reads 1; each poll rebinds the row through row.
        assertTrue(until(() -> "1".equals(((android.widget.TextView) row(list, likedRow).findViewById(R.id.tutu_comment_item_thumb_up)).getText().toString()), 10000));
        row(list, older).findViewById(R.id.tutu_comment_item_reply).performClick();
        input = TutuAppCommentActivityTest.shown(comments, WriteSpecialCommentDialog.class).getView().findViewById(R.id.tutu_write_comment_dialog_input);
        assertTrue(until(() -> true, 100));
        // append adds to whatever the reply dialog's field already holds instead of replacing it.
        input.append("Thanks, agreed");
        send(comments);
        // The reply is confirmed in the request log first, and then the list is pulled to refresh
        // before the test looks for the reply there.
        assertTrue(until(() -> log.sent("\"comment\":\"Thanks, agreed\""), 10000));
        TutuAppCommentActivityTest.pull(comments);
        assertTrue(until(() -> TutuAppCommentActivityTest.listed(comments, "Thanks, agreed"), 10000));

        // A long press on an own comment deletes it.
        TutuAppCommentActivityTest.rowOf(list, "Thanks, agreed").performLongClick();
        // Deleting needs two confirmations: first the comment's delete dialog, then the general
        // delete dialog.
        TutuAppCommentActivityTest.shown(comments, DeleteCommentDialog.class).getView().findViewById(R.id.tutu_special_comment_delete_dialog_sure).performClick();
        TutuAppCommentActivityTest.shown(comments, DeleteDialog.class).getView().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
        assertTrue(until(() -> log.sent("POST specialCommentDelete"), 10000));
        TutuAppCommentActivityTest.pull(comments);
        // The negated condition waits until the refreshed list no longer shows the reply.
        assertTrue(until(() -> !TutuAppCommentActivityTest.listed(comments, "Thanks, agreed"), 10000));
    }
}
