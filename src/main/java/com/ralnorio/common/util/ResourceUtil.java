package com.ralnorio.common.util;

import android.content.Context;

/**
 * Resources looked up by name, so that the ad components need no R class of their own.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /** 0 when there is no such resource. */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
