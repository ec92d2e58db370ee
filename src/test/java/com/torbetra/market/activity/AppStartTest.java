package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.ad.core.TutuOpenAdActivity;
import com.torbetra.app.ads.common.OpenAdLauncher;
import com.torbetra.app.ui.main.home.ChosenListFragment;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.welvelor.android.tool.db.SystemShared;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as Android runs it: the Application, the launcher screen, the main screen, the
 * opening ad for about two seconds (the welcome pages in its place on the first start), then the five
 * tabs, with the home tab's rows from the store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Runs the main looper, with real time passing for the store's answers, until the check holds. */
    public static boolean idleUntil(java.util.function.BooleanSupplier check, int millis) throws InterruptedException {
        for (int waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return check.getAsBoolean();
    }

    /**
     * Closes the screens a test opened, as the process they ran in ends; a test class with several tests calls this
     * after each. An answer of the store that comes late would otherwise start a pull-to-refresh scroll on a screen
     * still shown, which re-posts itself on the next test's frozen clock for ever. A closed frame stops its scroll,
     * and a view out of its window runs no post.
     */
    public static void closeScreens() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (View root : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(root, true);
        }
    }

    /** Starts the app from its launcher, in a new process, and returns the main screen it hands on to. */
    static ActivityController<TutuMainActivity> launchMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process for each start: the ad SDK holders keep the first Application of the test JVM.
        for (Class<?> holder : new Class<?>[]{com.torbetra.app.sdk.holder.UnityAdManager.class, com.torbetra.app.ads.common.AdSdkConfig.class}) {
            java.lang.reflect.Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        com.torbetra.app.ads.common.OpenAdLauncher.initSdk(com.torbetra.app.ads.common.AdSdkConfig.getInstance(app, "AD_APP_ID", "AD_APP_KEY"));
        ShadowEnvironment.addExternalDir("sdcard");
        // Free space on the device's storage (Robolectric reports none), which a download checks before it writes.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        StoreStandIn.pointAppAt(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, TutuAppLoginActivity.class);
        Robolectric.buildActivity(TutuAppLoginActivity.class, launch).setup();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(TutuMainActivity.class.getName(), toMain.getComponent().getClassName());
        return Robolectric.buildActivity(TutuMainActivity.class, toMain).setup();
    }

    /** The next screen the main screen started; a settings screen asked for a permission may come first. */
    static Intent nextScreen(TutuMainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Starts the app from its launcher and returns the main screen once the home tab shows rows. The welcome pages
     * of the first start count as seen (their own test is below), so the opening ad comes.
     */
    public static TutuMainActivity startApp() throws Exception {
        SystemShared.saveValue(RuntimeEnvironment.getApplication(), "show_welcome", 0);
        ActivityController<TutuMainActivity> main = launchMain();
        Intent toAd = nextScreen(main.get());
        assertEquals(TutuOpenAdActivity.class.getName(), toAd.getComponent().getClassName());
        ActivityController<TutuOpenAdActivity> ad = Robolectric.buildActivity(TutuOpenAdActivity.class, toAd).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ad.get().isFinishing());
        assertTrue("home rows", idleUntil(() -> homeRows(main.get()) > 0, 10000));
        return main.get();
    }

    public static ChosenListFragment homeTab(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChosenListFragment) {
                return (ChosenListFragment) fragment;
            }
        }
        return null;
    }

    static int homeRows(FragmentActivity activity) {
        ChosenListFragment home = homeTab(activity);
        if (home == null || home.getView() == null) {
            return 0;
        }
        RecyclerView list = findList(home.getView());
        if (list == null || list.getAdapter() == null) {
            return 0;
        }
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            // Header rows take the view types from 100000 on; the load-more footer has its own.
            if ((type < 100000 || type > 100100) && type != WelvelorLoadMoreWrapper.ITEM_TYPE_LOAD_MORE) {
                rows++;
            }
        }
        return rows;
    }

    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Writes what the screen shows to a PNG (Robolectric's native graphics draw it). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @After
    public void closeStartedScreens() {
        closeScreens();
    }

    /** The start job; it also prints the first screen's texts and writes target/app-start.png (README). */
    @Test
    public void theLauncherLeadsThroughTheOpeningAdToTheHomeTabRows() throws Exception {
        TutuMainActivity main = startApp();
        assertNotNull(homeTab(main));
        assertTrue(homeRows(main) > 0);
        System.out.println("First screen: " + String.join(" | ", visibleTexts(main)));
        System.out.println("Screenshot: " + screenshot(main, "app-start.png").getAbsolutePath());
    }

    /** The first start shows the welcome pages instead of the opening ad; their Start button leads on to the home tab. */
    @Test
    public void theFirstStartShowsTheWelcomePagesThenTheHomeTabRows() throws Exception {
        TutuMainActivity main = launchMain().get();
        Intent toWelcome = nextScreen(main);
        assertEquals(TutuWelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
        TutuWelcomeActivity welcome = Robolectric.buildActivity(TutuWelcomeActivity.class, toWelcome).setup().get();
        ((ViewPager) welcome.findViewById(R.id.tutu_app_welcome_page_layout)).setCurrentItem(3, false);
        welcome.findViewById(R.id.tutu_app_welcome_entry_button).performClick();
        assertTrue("home rows", idleUntil(() -> homeRows(main) > 0, 10000));
        assertEquals(0, SystemShared.getValue(main, "show_welcome", 1));
    }

    /** Leaving the opening ad early reports its end to the main screen once, not again when its timer runs out. */
    @Test
    public void leavingTheOpeningAdEarlyReportsItsEndOnce() throws Exception {
        SystemShared.saveValue(RuntimeEnvironment.getApplication(), "show_welcome", 0);
        Intent toAd = nextScreen(launchMain().get());
        TutuOpenAdActivity ad = Robolectric.buildActivity(TutuOpenAdActivity.class, toAd).setup().get();
        // Back finishes the screen on a device; Robolectric's back does not reach finish().
        ad.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int reports = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (OpenAdLauncher.ACTION_OPEN_AD.equals(sent.getAction())) {
                reports++;
            }
        }
        assertEquals(1, reports);
    }
}
