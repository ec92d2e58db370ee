/*
 * Tests the switch account screen in settings against accounts saved by earlier logins. Each test
 * starts with every account signed out, logs in two users and opens the screen from the settings
 * activity. The tests cover switching to the other saved account and logging it out, refusing a
 * switch when the store no longer holds that account's token, and deleting accounts in edit mode.
 * The static helpers find a row by the user name in its tag and open the screen.
 */
package com.torbetra.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.market.activity.AppStartTest;
import com.torbetra.market.activity.TutuSettingActivity;
import com.torbetra.market.activity.TutuUserActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings, switch account: two logged-in accounts, switch to the other one, log it out. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountFragmentTest {

    /**
     * Signing out all accounts before each test makes the account counts below start from zero.
     */
    @org.junit.Before
    public void noAccount() {
        com.torbetra.market.activity.TutuUserActivityTest.signOutAll();
    }

    @Test
    public void switchesToAnotherSavedAccountThenLogsItOut() throws Exception {
        // The later login becomes the current account, so bob is current and alice is only saved.
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserActivityTest.login("bob", "bob12345");
        assertEquals("bob", AccountManager.getInstance().getUserName());
        TutuSettingActivity settings = Robolectric.buildActivity(TutuSettingActivity.class).setup().get();
        settings.findViewById(R.id.tutu_setting_item_switch_account).performClick();
        // The result of this wait is not checked. The next line assumes the row layout exists by
        // then.
        AppStartTest.idleUntil(() -> settings.findViewById(R.id.tutu_switch_account_user_layout) != null, 2000);
        LinearLayout rows = settings.findViewById(R.id.tutu_switch_account_user_layout);
        assertEquals(2, rows.getChildCount());
        // Each row carries its TutuAccountInfo as the view tag, and that tag is how alice's row is
        // picked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("alice".equals(((TutuAccountInfo) rows.getChildAt(i).getTag()).getUserName())) {
                rows.getChildAt(i).performClick();
            }
        }
        assertTrue("switched", AppStartTest.idleUntil(() -> "alice".equals(AccountManager.getInstance().getUserName()), 10000));

        settings.findViewById(R.id.tutu_switch_exit_account).performClick();
        // The condition is never met, so the call waits out its whole 200 ms. This gives the
        // confirm dialog time to be added before the fragments are searched.
        AppStartTest.idleUntil(() -> false, 200);
        // Only a DeleteDialog has its confirm button clicked. Any other fragment is passed over.
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeleteDialog) {
                View sure = ((DeleteDialog) fragment).getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure);
                sure.performClick();
            }
        }
        // One account is left after the logout, and the next checks make sure it is not alice and
        // that her row is gone.
        assertTrue("logged out", AppStartTest.idleUntil(() -> AccountManager.getInstance().getAccountCount() == 1, 10000));
        assertFalse("alice".equals(AccountManager.getInstance().getAccounts().get(0).getUserName()));
        assertEquals(1, rows.getChildCount());
    }

    /**
     * Returns the first row whose tag's user name equals name, or null if there is none.
     */
    static View row(LinearLayout rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TutuAccountInfo) rows.getChildAt(i).getTag()).getUserName())) return rows.getChildAt(i);
        }
        return null;
    }

    /**
     * Opens the switch account screen and returns its row container. Callers use it after the
     * settings activity has been set up.
     */
    static LinearLayout openSwitchAccount(TutuSettingActivity settings) throws Exception {
        settings.findViewById(R.id.tutu_setting_item_switch_account).performClick();
        AppStartTest.idleUntil(() -> settings.findViewById(R.id.tutu_switch_account_user_layout) != null, 2000);
        return settings.findViewById(R.id.tutu_switch_account_user_layout);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anAccountWhoseSessionEndedElsewhereIsNotSwitchedTo() throws Exception {
        // Each user logs in twice, yet the count below stays at 2, so a repeated login does not
        // add a second row.
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserActivityTest.login("bob", "bob12345");
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserActivityTest.login("bob", "bob12345");
        assertEquals("one row an account", 2, AccountManager.getInstance().getAccountCount());
        // alice logs out on another device: the store forgets her token
        java.lang.reflect.Method find = Class.forName("StoreServer").getDeclaredMethod("find", String.class, String.class, String.class);
        find.setAccessible(true);
        ((java.util.Map<String, Object>) find.invoke(null, "accounts", "user_name", "alice")).remove("access_token");

        TutuSettingActivity settings = Robolectric.buildActivity(TutuSettingActivity.class).setup().get();
        LinearLayout rows = openSwitchAccount(settings);
        row(rows, "alice").performClick();
        // A toast is taken as the refusal, and the current user must still be bob.
        assertTrue("refused", AppStartTest.idleUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null, 10000));
        assertEquals("bob", AccountManager.getInstance().getUserName());
    }

    @Test
    public void inEditModeAnotherAccountIsRemovedAtOnceButTheCurrentOneAsksFirst() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserActivityTest.login("bob", "bob12345");
        TutuSettingActivity settings = Robolectric.buildActivity(TutuSettingActivity.class).setup().get();
        LinearLayout rows = openSwitchAccount(settings);
        // The editor button turns on edit mode, where each row shows a delete control.
        settings.findViewById(R.id.tutu_switch_account_editor).performClick();
        // Deleting bob, the current account, only opens a confirm dialog. The count stays at 2
        // until it is confirmed.
        row(rows, "bob").findViewById(R.id.tutu_setting_switch_account_delete).performClick();
        AppStartTest.idleUntil(() -> false, 200);
        assertEquals("the current account stays until confirmed", 2, AccountManager.getInstance().getAccountCount());
        boolean asked = false;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            // The flag is OR-ed across all fragments, so it is true if any one of them is a
            // DeleteDialog.
            asked |= fragment instanceof DeleteDialog;
        }
        assertTrue(asked);
        // Deleting alice, who is not current, takes effect at once with no dialog. That leaves one
        // row and bob still logged in.
        row(rows, "alice").findViewById(R.id.tutu_setting_switch_account_delete).performClick();
        assertEquals(1, AccountManager.getInstance().getAccountCount());
        assertEquals("bob", AccountManager.getInstance().getUserName());
        assertEquals(1, rows.getChildCount());
        // The add account button starts TutuUserActivity, read back from the shadow's next started
        // activity.
        settings.findViewById(R.id.tutu_switch_add_account).performClick();
        assertEquals(com.torbetra.market.activity.TutuUserActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
