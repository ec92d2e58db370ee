/*
 * Checks that the login button stays unclickable until both the name and password fields have
 * text. It also checks that submitting an empty password from the keyboard shows the "enter your
 * account and password" toast and keeps the screen open. @Config uses a plain Application, so the
 * app's own Application class is not started for this test.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeFengLoginActivityTest {

    @Test
    public void theButtonWaitsForBothFieldsAndAnEmptyPasswordIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeFengLoginActivity.class);
        WeFengLoginActivity activity = Robolectric.buildActivity(WeFengLoginActivity.class, intent).setup().get();
        Button login = activity.findViewById(R.id.we_feng_login_button);
        EditText name = activity.findViewById(R.id.weifeng_login_user_name_input);
        EditText password = activity.findViewById(R.id.weifeng_login_user_password_input);

        // Unclickable with both fields empty, still unclickable with only the name, clickable once
        // the password is also set.
        assertFalse(login.isClickable());
        name.setText("alice");
        assertFalse(login.isClickable());
        password.setText("secret");
        assertTrue(login.isClickable());

        password.setText("");
        // Fires the editor action as the keyboard's Go key would, so the check runs even though
        // the emptied password made the button unclickable again.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("Please enter your account and password", ShadowToast.getTextOfLatestToast());
        // A refused login must not close the screen.
        assertFalse(activity.isFinishing());
    }
}
