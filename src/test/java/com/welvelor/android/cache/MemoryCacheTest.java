/*
 * Checks that MemoryCache bounds its contents by bytes and evicts the least recently used bitmap
 * first.
 */
package com.welvelor.android.cache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryCacheTest {

    @Test
    public void evictsTheOldestBitmapWhenTheByteBudgetIsFull() {
        MemoryCache cache = new MemoryCache();
        Bitmap first = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Each 10×10 ARGB_8888 bitmap takes 400 bytes, so the budget of 800 holds two and the
        // third put must evict one.
        cache.setMaxSize(first.getByteCount() * 2L);
        cache.put("a", first);
        cache.put("b", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Reading a marks it as recently used, which leaves b as the oldest entry when c arrives.
        cache.get("a");
        cache.put("c", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertNotNull(cache.get("a"));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("c"));
    }
}
