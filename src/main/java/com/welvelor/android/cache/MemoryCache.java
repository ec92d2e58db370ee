/*
 * Keeps decoded bitmaps in an LRU map keyed by string. The map is bounded by total byte count,
 * about a tenth of the VM's maximum heap.
 */
package com.welvelor.android.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

@SuppressLint("NewApi")
public class MemoryCache {
	private LruCache<String, Bitmap> cache;

	public MemoryCache() {
		// Load the maximum memory available to the VM
		long maxMemory = Runtime.getRuntime().maxMemory();

		// Use 10% of available memory for this memory cache.
		long cacheSize = maxMemory / 10;
		// Example: a 256 MB heap limit gives a cap of about 25.6 MB of pixel data.
		setMaxSize(cacheSize);
	}

	public void clear() {
		cache.evictAll();
	}

	public Bitmap get(String id) {
		return cache.get(id);
	}

	long byteSizeOf(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		else return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, bitmap);
	}

	public void remove(String url) {
		cache.remove(url);
	}

	public void setMaxSize(long cacheSize) {
		// Replaces the whole cache and drops current entries. The long is cast to int because
		// LruCache takes an int size, and sizeOf counts each bitmap's bytes, so the limit is in
		// bytes, not entries.
		cache = new LruCache<String, Bitmap>((int) cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}
}
