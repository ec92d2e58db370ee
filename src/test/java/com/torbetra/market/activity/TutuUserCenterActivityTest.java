/*
 * Logs in as "bob", opens the user center, and checks the shown name and points, then the daily
 * check-in. Login must finish first so the center starts with an account.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user center after a login against the store stand-in: the account's name and points, daily check-in. */
@RunWith(RobolectricTestRunner.class)
public class TutuUserCenterActivityTest {

    @org.junit.Before
    public void noAccount() {
        TutuUserActivityTest.signOutAll();
    }

    @Test
    public void theUserCenterShowsTheAccountAndChecksInForTheDay() throws Exception {
        TutuUserActivityTest.login("bob", "bob12345");
        TutuUserCenterActivity center = Robolectric.buildActivity(TutuUserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class)).setup().get();
        // Waits until both the name and the starting balance of 40 points are shown.
        assertTrue(AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(center).contains("bob")
                && AppStartTest.visibleTexts(center).contains("40"), 10000));
        Button checkIn = center.findViewById(R.id.tutu_user_center_sign_in);
        assertEquals("Check in", checkIn.getText().toString());
        // Checking in raises the balance from 40 to 50 and changes the button from "Check in" to
        // "Checked in".
        checkIn.performClick();
        assertTrue(AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(center).contains("50"), 10000));
        assertEquals("Checked in", checkIn.getText().toString());
    }
}
