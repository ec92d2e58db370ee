package com.torbetra.market.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.zxing.client.android.CaptureActivity;
import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.common.permission.PermissionRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scanning from the main screen: the scan icon asks for the camera and opens the scanner; the scanner's result broadcast
 * reaches the main screen, which asks the store to log the web session of a web-login code in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanWebLoginTest {

    /**
     * Every test starts with no account and signs in itself when it needs one.
     */
    @org.junit.Before
    public void noAccount() {
        TutuUserActivityTest.signOutAll();
    }

    @org.junit.After
    public void closeStartedScreens() {
        AppStartTest.closeScreens();
    }

    /** Only created: the main screen registers its scan receiver there (the home tab's rows are not needed). */
    static TutuMainActivity mainScreen() {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // create() alone is enough here, because the scan receiver is registered during creation.
        return Robolectric.buildActivity(TutuMainActivity.class).create().get();
    }

    /** What the scanner sends when it has read a code. */
    static void scan(TutuMainActivity main, String code) {
        // setPackage keeps the broadcast to this app's own receivers. The scanned text travels in
        // the "result" extra.
        main.sendBroadcast(new Intent(CaptureActivity.ACTION_RESULT).setPackage(main.getPackageName()).putExtra("result", code));
    }

    static String webLoginPage(String code) throws Exception {
        try (InputStream in = new URL(StoreStandIn.start() + "/index.php?r=passport/web/login&scan_code=" + code).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theScanIconOnAFreshInstallAsksForTheCameraAndOnceAllowedOpensTheScanner() throws Exception {
        TutuMainActivity main = AppStartTest.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // Drains every activity the start recorded, so the next one read is the one the scan icon
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        main.findViewById(R.id.tutu_main_widget_scan_ic).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequester.RequestActivity.class.getName(), ask.getComponent().getClassName());
        PermissionRequester.RequestActivity screen = Robolectric.buildActivity(PermissionRequester.RequestActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The permission is granted in the shadow before the result is delivered, so any later
        // camera check sees it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
        // Once the request screen finishes, the scanner is the next activity started.
        assertEquals(TutuCaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeOfTheWebLoginPageLogsItInAsTheSignedInAccountOnce() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        // Takes the first code of the form tutucenter:<hex digits> from the page.
        Matcher code = Pattern.compile("tutucenter:[0-9a-f]+").matcher(webLoginPage(""));
        assertTrue(code.find());
        TutuMainActivity main = mainScreen();
        scan(main, code.group());
        // Polls the page for that code until it reports the login as alice. The checked exception
        // of the fetch is rethrown as AssertionError inside the lambda.
        assertTrue(AppStartTest.idleUntil(() -> {
            try {
                return webLoginPage(code.group()).contains("Logged in as alice");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000));
        // A used code is refused.
        scan(main, code.group());
        // The same code scanned a second time must produce the refusal toast.
        assertTrue(AppStartTest.idleUntil(() -> "This code is not waiting for a login".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aCodeTheWebLoginPageNeverGaveIsRefused() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        // This code never came from the login page, so it must be refused the same way.
        scan(mainScreen(), "tutucenter:web-session-1");
        assertTrue(AppStartTest.idleUntil(() -> "This code is not waiting for a login".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
