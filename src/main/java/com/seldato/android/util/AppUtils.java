package com.seldato.android.util;

import android.content.Context;

/**
 * Device helpers of the old market app.
 */
public class AppUtils {

	/** Converts dp to whole pixels, rounded to nearest. */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
