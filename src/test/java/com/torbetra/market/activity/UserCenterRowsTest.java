/*
 * Checks the user center's rows: the points row and the posts row for a logged-in account, and
 * that rows needing an account open the login screen when none is logged in. It also checks that
 * the main screen's header and drawer entries do the same, and that logging out needs a
 * confirmation. Each test starts with signOutAll and ends by closing screens, and center() points
 * the app at StoreStandIn before building the activity, without logging in.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user center's rows against the store stand-in: points, my posts, and the login they ask for. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterRowsTest {

    @org.junit.After
    public void closeScreens() {
        AppStartTest.closeScreens();
    }

    @org.junit.Before
    public void noAccount() {
        TutuUserActivityTest.signOutAll();
    }

    static TutuUserCenterActivity center() throws Exception {
        com.torbetra.app.StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(TutuUserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class)).setup().get();
    }

    @Test
    public void thePointsRowShowsTheAccountsPoints() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserCenterActivity center = center();
        // The header first shows alice's 150 points; the points row then opens the score view
        // inside the same activity, whose texts read in order as Points, Rules, 150.
        assertTrue(AppStartTest.idleUntil(() -> UserCenterFeedbackTest.shows(center, "150"), 10000));
        center.findViewById(R.id.user_center_integral).performClick();
        assertTrue(AppStartTest.idleUntil(() -> center.findViewById(R.id.tutu_my_score_view) != null, 2000));
        assertTrue(AppStartTest.idleUntil(() -> UserCenterFeedbackTest.shows(center, "Points|Rules|150"), 10000));
    }

    @Test
    public void myPostsListsTheAccountsThreadsPinnedOnesToo() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserCenterActivity center = center();
        center.findViewById(R.id.user_center_post).performClick();
        // The posts row lists "Best route in level 5?"; "High score thread" must not be shown.
        assertTrue(AppStartTest.idleUntil(() -> UserCenterFeedbackTest.shows(center, "Best route in level 5?"), 10000));
        assertTrue(!UserCenterFeedbackTest.shows(center, "High score thread"));
    }

    @Test
    public void rowsThatNeedAnAccountOpenTheLoginScreen() throws Exception {
        // No login here, so each of the five rows must start the login screen.
        TutuUserCenterActivity center = center();
        for (int row : new int[]{R.id.user_center_tu_coin, R.id.user_center_integral, R.id.user_center_post,
                R.id.tutu_user_center_editor_user_info, R.id.tutu_user_center_sign_in}) {
            center.findViewById(row).performClick();
            // getNextStartedActivity consumes the intent, so each check sees only the intent from
            // its own click.
            Intent next = shadowOf(center).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(TutuUserActivity.class.getName(), next.getComponent().getClassName());
        }
        // The collect row starts nothing without an account.
        center.findViewById(R.id.user_center_collect).performClick();
        assertEquals(null, shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void theMainScreensAccountEntriesOpenTheLoginScreenWithNoAccount() throws Exception {
        TutuMainActivity main = AppStartTest.startApp();
        // Drains every intent fired during app start, so the header tap's intent is the next one
        // read.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        main.findViewById(R.id.ivMainHeader).performClick();
        assertEquals(TutuUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        com.google.android.material.navigation.NavigationView drawer = main.findViewById(R.id.nvMain);
        for (int item : new int[]{R.id.menu_collection, R.id.menu_message}) {
            // performIdentifierAction fires the drawer item as a tap would; the collection and
            // message items must each open login.
            drawer.getMenu().performIdentifierAction(item, 0);
            assertEquals(TutuUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logOutFromTheUserCenterAfterConfirming() throws Exception {
        TutuUserActivityTest.login("bob", "bob12345");
        TutuUserCenterActivity center = center();
        android.view.View exit = center.findViewById(R.id.tutu_user_center_exit_account);
        assertTrue(exit.isShown());
        exit.performClick();
        // The condition never holds, so this only idles for 200 ms, giving the confirmation dialog
        // time to be added.
        AppStartTest.idleUntil(() -> false, 200);
        // Confirms through the dialog's sure button; without it the account stays logged in.
        for (androidx.fragment.app.Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.torbetra.app.ui.dialog.DeleteDialog) {
                ((com.torbetra.app.ui.dialog.DeleteDialog) fragment).getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
            }
        }
        assertTrue("logged out", AppStartTest.idleUntil(() -> !com.torbetra.app.account.AccountManager.getInstance().isLogin(), 10000));
        // Once logged out, the exit row is no longer shown.
        assertTrue(AppStartTest.idleUntil(() -> !exit.isShown(), 2000));
    }
}
