/*
 * Logs in as "alice" and opens the user center on its feedback page. It checks the account's
 * feedback list and the reply shown in a feedback's detail, then sends a suggestion from a fresh
 * screen and expects a success toast. shows is shared with the user-center row tests.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feedback page of the user center (drawer "feedback"): the account's list, a detail with the reply, a suggestion. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFeedbackTest {

    /**
     * Joins the visible texts with "|", so a caller can match a run of consecutive texts such as
     * "Points|Rules|150"; on a miss it prints what was shown.
     */
    static boolean shows(android.app.Activity activity, String text) {
        boolean shown = String.join("|", AppStartTest.visibleTexts(activity)).contains(text);
        if (!shown) System.out.println("Shown: " + AppStartTest.visibleTexts(activity));
        return shown;
    }

    @org.junit.Before
    public void noAccount() {
        TutuUserActivityTest.signOutAll();
    }

    @Test
    public void listsTheAccountsFeedbackShowsItsReplyAndSendsASuggestion() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserCenterActivity center = Robolectric.buildActivity(TutuUserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class).putExtra("type", 1)).setup().get();
        assertTrue("list", AppStartTest.idleUntil(() -> shows(center, "The search box forgets my words."), 10000));
        RecyclerView list = AppStartTest.findList(center.findViewById(R.id.tutu_user_center_content));
        // The first row is the feedback whose detail shows the reply.
        list.getChildAt(0).performClick();
        assertTrue("detail", AppStartTest.idleUntil(() -> shows(center, "Thanks, we are looking into it."), 10000));

        // After back, a new center is built, so the suggestion form is opened from the list page
        // and not from the detail.
        center.onBackPressed();
        TutuUserCenterActivity again = Robolectric.buildActivity(TutuUserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class).putExtra("type", 1)).setup().get();
        again.findViewById(R.id.tutu_feed_back_click).performClick();
        // The wait's result is ignored; a missing edit field makes the next line throw instead.
        AppStartTest.idleUntil(() -> again.findViewById(R.id.tutu_feed_back_write_edit) != null, 2000);
        ((EditText) again.findViewById(R.id.tutu_feed_back_write_edit)).setText("Please add a dark theme.");
        again.findViewById(R.id.tutu_feed_back_write_widget_submit).performClick();
        // Submitting finishes the screen; the success toast is checked against the app's string
        // resource.
        assertTrue("sent", AppStartTest.idleUntil(again::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.tutu_feedback_suggestion_success)));
    }
}
