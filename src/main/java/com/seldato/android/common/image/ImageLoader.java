package com.seldato.android.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide in-memory image cache, sized on init to an eighth of the app's memory.
 */
public class ImageLoader {

    private static LruCache<String, Bitmap> cache;

    public static void init(Context context) {
        int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static LruCache<String, Bitmap> getCache() {
        return cache;
    }
}
