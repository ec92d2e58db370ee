/*
 * Tests e-mail registration, reached from the login screen of TutuUserActivity. The code the store
 * sent is read from its static authCodes map by reflection and typed in as a user would. Before
 * each test, accounts are signed out and the countdown singleton is cleared, so no countdown left
 * by an earlier test can keep the code button disabled. One test registers with the right code and
 * expects a finished screen and a logged-in user. The other checks that the button states follow
 * the input and that a wrong code is refused.
 */
package com.torbetra.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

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

import java.util.Map;

/** Register by e-mail from the login screen: a code from the store stand-in, its countdown, the new account. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterEmailFragmentTest {

    /**
     * Returns the code stored for this address in the static authCodes map, or null if none has
     * been sent to it. A reflection failure becomes an AssertionError.
     */
    @SuppressWarnings("unchecked")
    static String codeSentTo(String to) {
        try {
            java.lang.reflect.Field codes = Class.forName("StoreServer").getDeclaredField("authCodes");
            codes.setAccessible(true);
            return ((Map<String, String>) codes.get(null)).get(to);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @org.junit.Before
    public void noAccount() throws Exception {
        com.torbetra.market.activity.TutuUserActivityTest.signOutAll();
        // The countdowns are a singleton too; each test starts with none running.
        java.lang.reflect.Field instance = com.torbetra.app.user.countdown.CountdownManager.class.getDeclaredField("instance");
        // setAccessible lets the static field be written whatever its declared access.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void anEmailWithItsCodeRegistersAndLogsIn() throws Exception {
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        TutuUserActivity activity = Robolectric.buildActivity(TutuUserActivity.class).setup().get();
        activity.findViewById(R.id.tutu_login_register_user).performClick();
        AppStartTest.idleUntil(() -> activity.findViewById(R.id.tutu_email_register_input_address) != null, 2000);
        ((EditText) activity.findViewById(R.id.tutu_email_register_input_address)).setText("dave@mail.example");
        Button getCode = activity.findViewById(R.id.tutu_email_register_get_verification_code);
        // The code button can be clicked once a valid address is typed.
        assertTrue(getCode.isClickable());
        getCode.performClick();
        // While the countdown runs, the button text ends with " S" and the button cannot be
        // clicked.
        assertTrue("countdown", AppStartTest.idleUntil(() -> getCode.getText().toString().endsWith(" S"), 10000));
        assertFalse(getCode.isClickable());
        ((EditText) activity.findViewById(R.id.tutu_email_register_input_password)).setText("dave1234");
        ((EditText) activity.findViewById(R.id.tutu_email_register_input_verification_code)).setText(codeSentTo("dave@mail.example"));
        activity.findViewById(R.id.tutu_email_register_button).performClick();
        // Registration finishes the activity, and the current user is then expected to be "dave".
        assertTrue(AppStartTest.idleUntil(activity::isFinishing, 10000));
        assertEquals("dave", AccountManager.getInstance().getUserName());
    }

    @Test
    public void aCodeIsAskedOnlyForAnEmailAddressAndAWrongCodeIsRefused() throws Exception {
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        TutuUserActivity activity = Robolectric.buildActivity(TutuUserActivity.class).setup().get();
        activity.findViewById(R.id.tutu_login_register_user).performClick();
        AppStartTest.idleUntil(() -> activity.findViewById(R.id.tutu_email_register_input_address) != null, 2000);
        EditText address = activity.findViewById(R.id.tutu_email_register_input_address);
        Button getCode = activity.findViewById(R.id.tutu_email_register_get_verification_code);
        Button register = activity.findViewById(R.id.tutu_email_register_button);
        // An address without "@" keeps the code button unclickable.
        address.setText("erin.mail.example");
        assertFalse("not an address", getCode.isClickable());
        address.setText("erin@mail.example");
        assertTrue(getCode.isClickable());
        getCode.performClick();
        assertTrue("code sent", AppStartTest.idleUntil(() -> codeSentTo("erin@mail.example") != null, 10000));
        ((EditText) activity.findViewById(R.id.tutu_email_register_input_password)).setText("erin1234");
        // The register button stays unclickable until a code is typed, even with an address and
        // password filled in.
        assertFalse("no code typed", register.isClickable());
        // Picks a code that always differs from the real one: "111111" if the real code is
        // "000000", and "000000" otherwise.
        String wrong = codeSentTo("erin@mail.example").equals("000000") ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.tutu_email_register_input_verification_code)).setText(wrong);
        assertTrue(register.isClickable());
        register.performClick();
        // String.valueOf turns a missing toast text into "null", so the check does not throw
        // before a toast appears.
        assertTrue(AppStartTest.idleUntil(() -> "Wrong verification code".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000));
        assertFalse(activity.isFinishing());
        // A refused code leaves the screen open and no account logged in.
        assertFalse(AccountManager.getInstance().isLogin());
    }
}
