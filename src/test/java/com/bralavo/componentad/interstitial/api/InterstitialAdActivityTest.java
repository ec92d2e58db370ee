/*
 * Checks how InterstitialAdActivity behaves when the cache record it is started with has nothing
 * to show. A record whose callback logs each event as a string is put in the static cache map, and
 * its key goes to the activity as the interstitialAdViewKey extra. The test expects the activity
 * to attach itself to that record, report only error code 2, show the network toast and finish.
 */
package com.bralavo.componentad.interstitial.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sdk.base.component.cache.core.AdViewCache;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {

    @Test
    public void withNoAdToShowTheScreenReportsErrorTwoToastsAndCloses() {
        final List<String> events = new ArrayList<>();
        AdViewCache cache = new AdViewCache();
        cache.unitId = "unit-1";
        cache.style = 2;
        cache.callback = new InterstitialCallback() {
            public void onAdClicked() { events.add("clicked"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdError(int code) { events.add("error " + code); }
            public void onAdShow() { events.add("show"); }
            public void onAdClose() { events.add("close"); }
        };
        // The static map is where the activity looks the record up, so this key has to match the
        // extra passed below.
        AdViewCache.cacheMap.put("key-1", cache);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialAdActivity.class)
                .putExtra("interstitialAdViewKey", "key-1");

        InterstitialAdActivity activity = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        assertSame(activity, cache.activity);
        // The error callback and the toast are expected only after the main looper has run its
        // queued work.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[error 2]", events.toString());
        assertEquals("Internet connection error,  please check the network.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
