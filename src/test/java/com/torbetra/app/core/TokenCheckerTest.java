/*
 * Checks that TokenChecker.refreshToken keeps a saved token younger than ten minutes and calls
 * back at once, and that an older token is fetched again from StoreStandIn.
 */
package com.torbetra.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbetra.app.StoreStandIn;
import com.torbetra.market.activity.AppStartTest;
import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TokenCheckerTest {

    @Test
    public void aTokenIsReusedForTenMinutesThenFetchedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreStandIn.pointAppAt(app);
        AtomicInteger ready = new AtomicInteger();
        SystemShared.saveValue(app, "token", "kept");
        // Nine minutes old, which is still inside the ten-minute window.
        SystemShared.saveValue(app, "token_time", System.currentTimeMillis() - 9 * 60 * 1000L);
        TokenChecker.refreshToken(app, ready::incrementAndGet);
        // The callback already ran, with no looper idling, so a token that is still fresh is
        // handled synchronously.
        assertEquals(1, ready.get());
        assertEquals("kept", SystemShared.getValue(app, "token", ""));

        // Eleven minutes old is past the limit, so this call has to fetch.
        SystemShared.saveValue(app, "token_time", System.currentTimeMillis() - 11 * 60 * 1000L);
        TokenChecker.refreshToken(app, ready::incrementAndGet);
        // The fetch completes asynchronously, so the test idles until the callback count reaches
        // 2, for up to 10 s.
        assertTrue(AppStartTest.idleUntil(() -> ready.get() == 2, 10000));
        // The stand-in's chaos field, Base64-decoded.
        assertEquals("stand-in image token", SystemShared.getValue(app, "token", ""));
    }
}
