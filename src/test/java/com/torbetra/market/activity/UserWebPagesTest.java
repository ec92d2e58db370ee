/*
 * Robolectric tests that open the account screens and check the web pages they load. The screens
 * are the login screen's forgot-password link, account safety, and the user center's Tu coin row.
 * The shared loadedPage step idles the main looper until the screen's base web view has a last
 * loaded URL. It checks that URL and its TutuApp header, then fetches the same URL from
 * StoreStandIn over real HTTP, because the shadow web view renders nothing. back2App calls the
 * page's JavaScript bridge directly so a test can check where the app goes back to.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.ui.user.FindPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The web pages of the account screens (find password, account safety, Tu coins), loaded from the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserWebPagesTest {

    /**
     * Runs before every test so each one starts with no account signed in; a test that needs an
     * account signs in itself.
     */
    @org.junit.Before
    public void noAccount() {
        TutuUserActivityTest.signOutAll();
    }

    /** Waits for the screen's web view to load a page, checks that it is the stand-in's, and returns the page. */
    static String loadedPage(Activity activity) throws Exception {
        // Lets work posted by the click or by onCreate run before polling starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // Polls for up to 5000 ms, testing for null before the cast because the web view exists
        // only once its screen or fragment is attached.
        assertTrue("loaded", AppStartTest.idleUntil(() -> activity.findViewById(R.id.tutu_base_web_view) != null
                && shadowOf((WebView) activity.findViewById(R.id.tutu_base_web_view)).getLastLoadedUrl() != null, 5000));
        WebView web = activity.findViewById(R.id.tutu_base_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StoreStandIn.start() + "/") && url.contains("/index.php?r="));
        // The load must carry the extra header TutuApp with the value "Android/3.0".
        assertEquals("Android/3.0", shadowOf(web).getLastAdditionalHttpHeaders().get("TutuApp"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void back2App(Activity activity) throws Exception {
        // Takes the object the web view registered under the JavaScript name "TutuApp", as a page
        // script would reach it.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.tutu_base_web_view)).getJavascriptInterface("TutuApp");
        // getDeclaredMethod finds the method on the bridge's own class, and setAccessible lets the
        // test call it whatever its visibility.
        java.lang.reflect.Method back = bridge.getClass().getDeclaredMethod("back2App");
        back.setAccessible(true);
        back.invoke(bridge);
        // A condition that is never true makes idleUntil just idle for 300 ms so the back action
        // can settle; its false result is ignored.
        AppStartTest.idleUntil(() -> false, 300);
    }

    @Test
    public void forgotPasswordOpensTheFindPasswordPageAndItsBackReturnsToLogin() throws Exception {
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        TutuUserActivity activity = Robolectric.buildActivity(TutuUserActivity.class).setup().get();
        activity.findViewById(R.id.tutu_user_forget_password).performClick();
        String page = loadedPage(activity);
        assertTrue(page, page.contains("<title>Find password</title>"));
        // While the page shows, the content container must hold FindPasswordFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tutu_user_center_content) instanceof FindPasswordFragment);
        back2App(activity);
        // The page's back must return to the login form, so the login button is visible again.
        assertTrue(activity.findViewById(R.id.tutu_user_login_button).isShown());
    }

    @Test
    public void accountSafetyShowsTheSignedInAccountsBindings() throws Exception {
        TutuUserActivityTest.login("bob", "bob12345");
        Activity safety = Robolectric.buildActivity(TutuSafeAccountActivity.class).setup().get();
        String page = loadedPage(safety);
        // The page for bob must list the account, its bound phone and an unbound e-mail.
        assertTrue(page, page.contains("Account: bob") && page.contains("Phone: +1 5550100") && page.contains("E-mail: not bound"));
    }

    @Test
    public void theTuCoinRowOpensTheTuCoinPage() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserCenterActivity center = Robolectric.buildActivity(TutuUserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class)).setup().get();
        center.findViewById(R.id.user_center_tu_coin).performClick();
        // The intent the click started is passed to the new activity so any extras it carries
        // reach the Tu coin screen.
        Intent next = shadowOf(center).getNextStartedActivity();
        Activity coins = Robolectric.buildActivity(TutuUserTuCoinActivity.class, next).setup().get();
        String page = loadedPage(coins);
        assertTrue(page, page.contains("<title>Tu coins</title>"));
        back2App(coins);
        // On this screen the page's back finishes the activity rather than swapping a fragment.
        assertTrue(coins.isFinishing());
    }
}
