package com.torbetra.app.advert.util;

import android.content.Context;

/**
 * Looks resources up by name, so the ad views can name their layouts and views in text. Each
 * method gives 0 when the app has no resource of that name and type.
 */
public class ResourceUtil {

    public static int getResId(Context context, String name, String type) {
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDimenId(Context context, String name) {
        return getResId(context, name, "dimen");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getMipmapId(Context context, String name) {
        return getResId(context, name, "mipmap");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }
}
