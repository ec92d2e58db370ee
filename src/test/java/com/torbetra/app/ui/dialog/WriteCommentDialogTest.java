/*
 * Hosts WriteCommentDialog in a fresh FragmentActivity and types into its input. It then sets the
 * rating and clicks confirm, reading either the latest toast or the listener calls recorded in
 * sent. The three tests cover the new-comment rules, the "@name " prefix of a reply, and whether
 * the dialog can still be dismissed after the host activity is recreated.
 */
package com.torbetra.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules of the comment editor: at least five characters and a score, and a reply's "@name " prefix. */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentDialogTest {
    /**
     * Each listener call as one string: type|content|score for a comment, name|id|content for a
     * reply.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * cancelWrite records nothing, so sent holds only submissions.
     */
    private final WriteCommentDialog.OnWriteCommentDialogClickListener listener = new WriteCommentDialog.OnWriteCommentDialogClickListener() {
        @Override
        public void submitComment(String type, String modifyCommentId, String content, float score) {
            sent.add(type + "|" + content + "|" + score);
        }

        @Override
        public void cancelWrite(String type, String content) {
        }

        @Override
        public void replyComment(String toUserName, String toCommentId, String content, float score) {
            sent.add(toUserName + "|" + toCommentId + "|" + content);
        }
    };

    /**
     * Idling the main looper lets the fragment transaction run; before that, getView would have no
     * view to return.
     */
    private View show(WriteCommentDialog dialog) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), "write");
        ShadowLooper.idleMainLooper();
        return dialog.getView();
    }

    /**
     * ShadowToast returns the newest toast of the test, so a submit that shows none returns the
     * earlier toast's text.
     */
    private String submit(View dialog, float stars) {
        ((RatingBar) dialog.findViewById(R.id.tutu_write_comment_dialog_ratingBar)).setRating(stars);
        dialog.findViewById(R.id.tutu_write_comment_dialog_nav_sure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCommentNeedsFiveCharactersAndAScore() {
        // With no reply target, submissions go to submitComment with type "send".
        View dialog = show(WriteCommentDialog.newInstance(null, listener));
        EditText input = dialog.findViewById(R.id.tutu_write_comment_dialog_input);
        // Eight characters in all, but four after trimming, so the count is taken on trimmed text.
        input.setText("  abcd  ");
        assertEquals(dialog.getContext().getString(R.string.write_comment_insufficient_number_of_words), submit(dialog, 3));
        input.setText("abcde");
        // Five characters pass the length rule, but zero stars fails the score rule.
        assertEquals(dialog.getContext().getString(R.string.write_comment_score_error), submit(dialog, 0));
        // Neither rejected submit reached the listener.
        assertTrue(sent.isEmpty());
        submit(dialog, 2);
        // The float score 2 prints as "2.0".
        assertEquals("[send|abcde|2.0]", sent.toString());
    }

    @Test
    public void aReplyKeepsItsPrefixAndSendsTheTextWithoutIt() {
        // A reply to user "alice", comment "7": the input starts with the prefix.
        View dialog = show(WriteCommentDialog.newInstance("alice", "7", listener));
        EditText input = dialog.findViewById(R.id.tutu_write_comment_dialog_input);
        assertEquals("@alice ", input.getText().toString());
        // Four characters after the prefix are too few.
        input.append("good");
        // "@alice good" leaves four characters after the prefix, one short of five.
        assertEquals(dialog.getContext().getString(R.string.write_comment_insufficient_number_of_words), submit(dialog, 4));
        // Cutting into the prefix puts it back.
        input.setText("alice thanks a lot");
        assertTrue(input.getText().toString().startsWith("@alice "));
        // "thanks a lot" is 12 characters after the prefix, so it passes.
        submit(dialog, 4);
        assertEquals(1, sent.size());
        // The replace calls drop one or two spaces after a separator, so the check does not depend
        // on how the prefix's space is stripped.
        assertEquals("alice|7|thanks a lot", sent.get(0).replace("|  ", "|").replace("| ", "|"));
    }

    @Test
    public void aDialogRebuiltAfterTheScreenIsRecreatedStillCloses() {
        // The controller is kept so the same host can be recreated.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        WriteCommentDialog.newInstance(null, listener).show(host.get().getSupportFragmentManager(), "write");
        ShadowLooper.idleMainLooper();
        host.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate, the dialog is a new instance, found again by its tag.
        WriteCommentDialog rebuilt = (WriteCommentDialog) host.get().getSupportFragmentManager().findFragmentByTag("write");
        rebuilt.dismiss();
        ShadowLooper.idleMainLooper();
        // The tag no longer resolves after idling, so the dismiss took effect.
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("write"));
    }
}
