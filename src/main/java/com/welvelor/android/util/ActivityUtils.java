package com.welvelor.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up of the screens: a transparent status bar that the content draws under, and the colour
 * of the status-bar icons.
 */
public class ActivityUtils {

    public static int getStatusBarHeight(Context context) {
        return AppUtils.getStatusBarHeight(context);
    }

    /** Content under a transparent status bar; the screen becomes ActivityUtil's top activity. */
    public static void initActivity(Activity activity) {
        ActivityUtil.track(activity);
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setupActivity(Activity activity) {
        initActivity(activity);
    }

    /** Dark icons, for a light status bar. */
    public static void setStatusBarTextDark(Activity activity) {
        if (activity != null) {
            AppUtils.setLightStatusBar(activity, true);
        }
    }

    public static void setStatusBarBlackText(Activity activity) {
        setStatusBarTextDark(activity);
    }

    /** Light icons, for a dark status bar. */
    public static void setStatusBarTextLight(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppUtils.setLightStatusBar(activity, false);
        }
    }

    public static void setStatusBarWhiteText(Activity activity) {
        setStatusBarTextLight(activity);
    }
}
