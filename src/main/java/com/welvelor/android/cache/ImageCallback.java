/*
 * Receives the result of an image fetch: a bitmap on success, or a failure signal.
 */
package com.welvelor.android.cache;

import android.graphics.Bitmap;

public interface ImageCallback {
	void onSuccess(Bitmap bitmap);

	void fail();
}
