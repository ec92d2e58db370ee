package com.torbetra.app.view.flingswipe;

import android.content.Context;
import android.util.TypedValue;

/**
 * Configuration for your card stack
 */

public class CardStackConfig {
    public static int visibleCount = 3;

    public static float scaleGap;

    public static int offsetYGap;

    /**
     * Must run before the stack is laid out or drawn. Until then scaleGap and offsetYGap are 0.
     */
    public static void init(Context context) {
        visibleCount = 3;
        scaleGap = 0.045f;
        offsetYGap = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15F, context.getResources().getDisplayMetrics());
    }
}
