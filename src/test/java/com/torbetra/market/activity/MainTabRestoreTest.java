package com.torbetra.market.activity;

import static org.junit.Assert.assertTrue;

import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tab saved when the main screen paused is restored on the next start. */
@RunWith(RobolectricTestRunner.class)
public class MainTabRestoreTest {

    /** A saved index past the five tabs falls back to the home tab instead of failing. */
    @Test
    public void aSavedTabPastTheLastOneOpensTheHomeTab() throws Exception {
        SystemShared.saveValue(RuntimeEnvironment.getApplication(), "MainSelectPos", 5);
        TutuMainActivity main = AppStartTest.startApp();
        assertTrue(AppStartTest.homeTab(main).isVisible());
    }
}
