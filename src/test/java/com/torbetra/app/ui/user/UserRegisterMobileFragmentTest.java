/*
 * Drives phone registration end to end from the login screen of TutuUserActivity: register, then
 * the link to the mobile form, then area code, number, code and password. The area codes arrive
 * from the store after the screen opens, so each step waits with AppStartTest.idleUntil, which
 * polls every 50 ms while running the main looper. The get-code and register buttons are checked
 * for being clickable before and after each field is filled. A finished screen and the new user
 * name show that the account was made and signed in.
 */
package com.torbetra.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.account.AccountManager;
import com.torbetra.market.activity.AppStartTest;
import com.torbetra.market.activity.TutuUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register by phone from the login screen: the store's area codes, a code with its countdown, the new account. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterMobileFragmentTest {

    /**
     * Runs before each test so that no account is signed in and the login screen shows its
     * register entry.
     */
    @org.junit.Before
    public void noAccount() {
        com.torbetra.market.activity.TutuUserActivityTest.signOutAll();
    }

    @Test
    public void aPhoneNumberWithItsCodeRegistersAndLogsIn() throws Exception {
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        TutuUserActivity activity = Robolectric.buildActivity(TutuUserActivity.class).setup().get();
        activity.findViewById(R.id.tutu_login_register_user).performClick();
        AppStartTest.idleUntil(() -> activity.findViewById(R.id.tutu_email_register_other_mobile) != null, 2000);
        activity.findViewById(R.id.tutu_email_register_other_mobile).performClick();
        AppStartTest.idleUntil(() -> activity.findViewById(R.id.tutu_mobile_register_area_code) != null, 2000);
        TextView areaCode = activity.findViewById(R.id.tutu_mobile_register_area_code);
        // Waits up to ten seconds for the loaded list to put +1 in the field; if idleUntil returns
        // false the test fails with the message "area codes".
        assertTrue("area codes", AppStartTest.idleUntil(() -> "+1".equals(areaCode.getText().toString()), 10000));

        // Another country from the list of area codes the selector opens.
        activity.findViewById(R.id.tutu_mobile_register_select_country_view).performClick();
        // listPopupWindow is a private field of the fragment shown in tutu_user_center_content, so
        // it is read by reflection; renaming that field makes getDeclaredField throw here.
        java.lang.reflect.Field popupField = UserRegisterMobileFragment.class.getDeclaredField("listPopupWindow");
        popupField.setAccessible(true);
        android.widget.ListView countries = ((androidx.appcompat.widget.ListPopupWindow) popupField.get(
                activity.getSupportFragmentManager().findFragmentById(R.id.tutu_user_center_content))).getListView();
        // Each row is built fresh from the adapter instead of taken from the popup's shown
        // children, so every country is reached; the click goes to the row view itself.
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            android.view.View row = countries.getAdapter().getView(i, null, countries);
            if ("Japan".equals(((TextView) row.findViewById(R.id.tutu_country_name)).getText().toString())) row.performClick();
        }
        assertEquals("+81", areaCode.getText().toString());

        Button getCode = activity.findViewById(R.id.tutu_mobile_register_get_verification_code);
        // With the number field empty the button is not clickable.
        assertFalse("no number, no code", getCode.isClickable());
        ((EditText) activity.findViewById(R.id.tutu_mobile_register_input_mobile)).setText("5550123");
        assertTrue(getCode.isClickable());
        getCode.performClick();
        // While the countdown runs, the button's label ends in " S" and the button stays locked.
        assertTrue("countdown", AppStartTest.idleUntil(() -> getCode.getText().toString().endsWith(" S"), 10000));
        assertFalse(getCode.isClickable());

        Button register = activity.findViewById(R.id.tutu_mobile_register_button);
        ((EditText) activity.findViewById(R.id.tutu_mobile_register_input_password)).setText("dave1234");
        // A password alone is not enough to enable register.
        assertFalse("no code typed yet", register.isClickable());
        ((EditText) activity.findViewById(R.id.tutu_mobile_register_input_verification_code))
                .setText(UserRegisterEmailFragmentTest.codeSentTo("815550123"));
        // The code is looked up under the area code's digits followed by the number, 81 + 5550123
        // = 815550123; with number, code and password filled, register becomes clickable.
        assertTrue(register.isClickable());
        register.performClick();
        // A successful registration finishes the screen, and the new user name is "user" followed
        // by the number without its area code.
        assertTrue(AppStartTest.idleUntil(activity::isFinishing, 10000));
        assertEquals("user5550123", AccountManager.getInstance().getUserName());
    }
}
