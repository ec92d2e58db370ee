package com.torbetra.app.view.flingswipe;

import android.content.Context;
import android.util.TypedValue;

/**
 * Configuration for your card stack
 */

public class CardConfig {
    public static int MAX_VISIBLE_COUNT = 3;

    public static float SCALE_STEP;

    public static int OFFSET_Y;

    /**
     * Must run before the stack is laid out or drawn. Until then SCALE_STEP and OFFSET_Y are 0.
     */
    public static void init(Context context) {
        MAX_VISIBLE_COUNT = 3;
        SCALE_STEP = 0.045f;
        OFFSET_Y = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15F, context.getResources().getDisplayMetrics());
    }
}
