/*
 * Checks TutuSettingActivity under Robolectric. Its three toggles write SystemShared prefs. Clear
 * cache confirms through a dialog fragment tagged "delete_tag" and empties AppConstants.CACHE_DIR.
 * About shows the store contacts and the versionName. A chosen language is saved, and the app
 * restarts into TutuMainActivity showing its zh-rCN texts. Each test builds the screen through
 * open(), which sets external storage and the server address first. The language test traps
 * System.exit with a SecurityManager so the restart's exit does not end the runner.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.List;

/** Settings: toggles and the prefs the app reads, clear cache, about, and the language choice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void closeScreens() {
        // Runs after every test, so screens from one test are not left open for the next.
        AppStartTest.closeScreens();
    }

    private TutuSettingActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage and the server address are set before the activity is built, so they
        // are in place when its setup runs.
        ShadowEnvironment.addExternalDir("sdcard");
        StoreStandIn.pointAppAt(app);
        return Robolectric.buildActivity(TutuSettingActivity.class).setup().get();
    }

    @Test
    public void togglesWriteThePrefsTheAppReadsAndClearCacheEmptiesTheCache() throws Exception {
        File cache = new File(AppConstants.CACHE_DIR);
        // A 4096-byte file is written before the screen opens, so the size text read at open
        // differs from the one after clearing, which the wait below relies on.
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "cached.bin"))) {
            out.write(new byte[4096]);
        }
        TutuSettingActivity settings = open();
        Application app = RuntimeEnvironment.getApplication();
        TextView size = settings.findViewById(R.id.tutu_setting_cache_text);
        String before = size.getText().toString();

        settings.findViewById(R.id.tutu_setting_item_auto_delete_install).performClick();
        settings.findViewById(R.id.tutu_setting_item_download_using_data).performClick();
        settings.findViewById(R.id.tutu_setting_item_auto_play_wifi).performClick();
        // Each default passed to getValue is the opposite of the expected value, so the check only
        // passes if the tap wrote the pref: delete_install_file defaults to 1 and must read 0, and
        // download_using_data defaults to 0 and must read 1.
        assertEquals(0, SystemShared.getValue(app, "delete_install_file", 1));
        assertEquals(1, SystemShared.getValue(app, "download_using_data", 0));
        // The player reads an unset "auto_play_wifi" as on, so the first tap turns it off.
        assertEquals(0, SystemShared.getValue(app, "auto_play_wifi", 1));

        settings.findViewById(R.id.tutu_setting_item_setting_clear_cache).performClick();
        // A check that is always false makes idleUntil just idle for 300 ms, long enough for the
        // confirm dialog fragment to be added and its view built.
        AppStartTest.idleUntil(() -> false, 300);
        View sure = settings.getSupportFragmentManager().findFragmentByTag("delete_tag").getView()
                .findViewById(R.id.tutu_delete_dialog_nav_sure);
        sure.performClick();
        // A change in the size text is taken as the sign that clearing finished; the cache dir
        // must then list no entries.
        assertTrue(AppStartTest.idleUntil(() -> !before.equals(size.getText().toString()), 5000));
        assertEquals(0, cache.list().length);
    }

    @Test
    public void aboutShowsTheStoreContacts() throws Exception {
        TutuSettingActivity settings = open();
        settings.findViewById(R.id.tutu_setting_item_setting_about).performClick();
        assertTrue(AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(settings).contains("service@store.example"), 10000));
        // The manifest's versionName.
        assertTrue(AppStartTest.visibleTexts(settings).contains("V1.0"));
    }

    @Test
    public void aChosenLanguageIsSavedAndTheAppRestartsInIt() throws Exception {
        TutuSettingActivity settings = open();
        settings.findViewById(R.id.tutu_setting_item_setting_language).performClick();
        AppStartTest.idleUntil(() -> false, 300);
        LinearLayout rows = settings.findViewById(R.id.tutu_language_select_content_layout);
        // Row index 1 of the language list is chosen; the saved value asserted below is 1, and the
        // restarted app reports "zh".
        rows.getChildAt(1).findViewById(R.id.tutu_language_select_item_name).performClick();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is put in the message so the catch can check it was 0; if no exit
                // happens, nothing is caught and the later checks still run.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            settings.findViewById(R.id.tutu_language_widget_submit).performClick();
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The language is read back after the exit was stopped, so it must have been saved before
        // the exit call.
        assertEquals(1, AppUtils.getSavedLanguage(settings));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(TutuMainActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted app shows its texts in Simplified Chinese (values-zh-rCN).
        TutuMainActivity main = AppStartTest.startApp();
        assertEquals("zh", AppUtils.getLanguageCode(main));
        // One text set by the screen itself, one by its home tab (a fragment that reads the application's resources).
        List<String> texts = AppStartTest.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("搜索应用和游戏") && texts.contains("游戏扭蛋"));
        // A text of the main layout itself: the Games tab of the tab bar.
        assertEquals("游戏", ((TextView) main.findViewById(R.id.main_bottom_bar_game)).getText().toString());
    }
}
