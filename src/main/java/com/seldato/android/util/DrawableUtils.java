package com.seldato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers of the old market app.
 */
public class DrawableUtils {

	/** Wraps the bitmap in a drawable sized for the context's display density. */
	public static Drawable fromBitmap(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
