package com.torbetra.app.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbetra.app.StoreStandIn;
import com.torbetra.app.db.CrashDatabase;
import com.torbetra.market.activity.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Finds a crash_log row in the feedback table whose content holds the text, wrapping checked
     * exceptions so callers need not handle them.
     */
    private static boolean storeHasCrashReport(String text) {
        try {
            for (Map<String, Object> row : StoreStandIn.table("feedback")) {
                if ("crash_log".equals(row.get("entity_name")) && String.valueOf(row.get("content")).contains(text)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aCrashIsStoredWithItsTraceAndReportedToTheStoreOnceOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Application start has already installed the handler as the default one.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // What the handler does with an uncaught error before it ends the process.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        // handleException is private, so it is reached by reflection.
        handle.setAccessible(true);
        handle.invoke(CrashHandler.getInstance(), new IllegalStateException("wrapped", new ArithmeticException("divide by zero")));

        // Points the app at the store before the second start, so the pending report goes there.
        StoreStandIn.pointAppAt(app);
        // A second onCreate plays the part of the next app start.
        app.onCreate();
        // The report carries the nested cause's line, not only the outer exception's message.
        assertTrue(AppStartTest.idleUntil(() -> storeHasCrashReport("java.lang.ArithmeticException: divide by zero"), 10000));
        // Once reported, the crash is removed from the local database, so it is not sent twice.
        assertTrue(CrashDatabase.getInstance(app).getCrashes().isEmpty());
    }
}
