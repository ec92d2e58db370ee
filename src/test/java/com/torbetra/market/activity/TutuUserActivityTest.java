/*
 * Tests the login screen against the accounts the app is pointed at. login fills in the name and
 * password, taps the button and waits until the screen either finishes or shows a toast, leaving
 * the outcome for each caller to assert. signOutAll removes every account, and other test classes
 * call both helpers to start logged out and then log in.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen against the accounts the store stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class TutuUserActivityTest {

    /** The account list is a singleton that outlives a test; each test starts with no account. */
    @org.junit.Before
    public void noAccount() {
        signOutAll();
    }

    public static void signOutAll() {
        // Iterates over a copy, so removeAccount can change the manager's list while the loop
        // runs.
        for (com.torbetra.app.user.bean.TutuAccountInfo info : new java.util.ArrayList<>(AccountManager.getInstance().getAccounts())) {
            AccountManager.getInstance().removeAccount(info.getUserId());
        }
    }

    public static TutuUserActivity login(String name, String password) throws Exception {
        // The app is pointed at StoreStandIn before the screen is built, so the login request is
        // answered from its accounts.
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        TutuUserActivity activity = Robolectric.buildActivity(TutuUserActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tutu_login_edit_user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.tutu_login_edit_password)).setText(password);
        activity.findViewById(R.id.tutu_user_login_button).performClick();
        // Success finishes the screen and failure shows a toast; the boolean result is ignored
        // because callers assert which one happened.
        AppStartTest.idleUntil(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null, 10000);
        return activity;
    }

    @Test
    public void anAccountOfTheStoreLogsInAndClosesTheScreen() throws Exception {
        TutuUserActivity activity = login("alice", "alice123");
        // A correct name and password close the screen and leave the manager logged in under that
        // name.
        assertTrue(activity.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("alice", AccountManager.getInstance().getUserName());
    }

    @Test
    public void aWrongPasswordIsRefusedWithAMessage() throws Exception {
        TutuUserActivity activity = login("alice", "wrong-pass");
        assertFalse(activity.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
        // A refused login keeps the screen open and shows a non-empty message.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void loginIsOfferedOnlyWithANameAndAPasswordThatAreNotBlank() throws Exception {
        TutuUserActivity activity = Robolectric.buildActivity(TutuUserActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.tutu_login_edit_user_name);
        EditText password = activity.findViewById(R.id.tutu_login_edit_password);
        android.view.View login = activity.findViewById(R.id.tutu_user_login_button);
        // With both fields empty the button starts out not clickable.
        assertFalse(login.isClickable());
        name.setText("alice");
        // A password of spaces counts as blank, so the button stays off.
        password.setText("   ");
        assertFalse("blank password", login.isClickable());
        password.setText("alice123");
        assertTrue(login.isClickable());
        // Clearing the name after a valid pair turns the button off again.
        name.setText("");
        assertFalse("no name", login.isClickable());
    }
}
