package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user center's rows after a login against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterRowsTest {

    @org.junit.Before
    public void noAccount() {
        TutuUserActivityTest.signOutAll();
    }

    static TutuUserCenterActivity center() {
        return Robolectric.buildActivity(TutuUserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class)).setup().get();
    }

    static void click(TutuUserCenterActivity c, int id) throws Exception {
        c.findViewById(id).performClick();
        AppStartTest.idleUntil(() -> false, 500);
    }

    @Test
    public void explore() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        for (int id : new int[]{R.id.user_center_integral, R.id.user_center_post, R.id.user_center_collect, R.id.tutu_user_center_editor_user_info}) {
            TutuUserCenterActivity c = center();
            AppStartTest.idleUntil(() -> UserCenterFeedbackTest.shows(c, "150"), 5000);
            click(c, id);
            AppStartTest.idleUntil(() -> false, 3000);
            System.out.println("ROW " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + ": " + AppStartTest.visibleTexts(c));
        }
        TutuUserCenterActivity c = center();
        click(c, R.id.user_center_tu_coin);
        System.out.println("NEXT " + shadowOf(c).getNextStartedActivity());
    }
}
