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

    @org.junit.Before
    public void noAccount() {
        com.torbetra.market.activity.TutuUserActivityTest.signOutAll();
    }

    @Test
    public void switchesToAnotherSavedAccountThenLogsItOut() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserActivityTest.login("bob", "bob12345");
        assertEquals("bob", AccountManager.getInstance().getUserName());
        TutuSettingActivity settings = Robolectric.buildActivity(TutuSettingActivity.class).setup().get();
        settings.findViewById(R.id.tutu_setting_item_switch_account).performClick();
        AppStartTest.idleUntil(() -> settings.findViewById(R.id.tutu_switch_account_user_layout) != null, 2000);
        LinearLayout rows = settings.findViewById(R.id.tutu_switch_account_user_layout);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("alice".equals(((TutuAccountInfo) rows.getChildAt(i).getTag()).getUserName())) {
                rows.getChildAt(i).performClick();
            }
        }
        assertTrue("switched", AppStartTest.idleUntil(() -> "alice".equals(AccountManager.getInstance().getUserName()), 10000));

        settings.findViewById(R.id.tutu_switch_exit_account).performClick();
        AppStartTest.idleUntil(() -> false, 200);
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeleteDialog) {
                View sure = ((DeleteDialog) fragment).getDialog().findViewById(R.id.tutu_delete_dialog_nav_sure);
                sure.performClick();
            }
        }
        assertTrue("logged out", AppStartTest.idleUntil(() -> AccountManager.getInstance().getAccountCount() == 1, 10000));
        assertFalse("alice".equals(AccountManager.getInstance().getAccounts().get(0).getUserName()));
        assertEquals(1, rows.getChildCount());
    }
}
