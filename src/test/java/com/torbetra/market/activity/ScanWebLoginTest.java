package com.torbetra.market.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Web login by QR code: the scanner's result broadcast reaches the main screen, which asks the store to log the web session in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanWebLoginTest {

    @org.junit.Before
    public void noAccount() {
        TutuUserActivityTest.signOutAll();
    }

    @Test
    public void aScannedWebLoginCodeIsSentSignedAndTheStoresAnswerShown() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        // Only created: the main screen registers its scan receiver there (the home tab's rows are not needed).
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).create().get();
        main.sendBroadcast(new Intent(CaptureActivity.ACTION_RESULT).setPackage(main.getPackageName())
                .putExtra("result", "tutucenter:web-session-1"));
        assertTrue(AppStartTest.idleUntil(() -> "This code is not waiting for a login".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
