package com.welvelor.android.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up of the screens, called as WindowUtils.Companion.setupWindow(activity) and the like.
 */
public class WindowUtils {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /** The status bar is drawn by the app, in the window's primary-dark colour. */
        public void setupWindow(Activity activity) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        /** The content goes under a fully transparent status bar. */
        public void transparentStatusBar(Activity activity) {
            setupWindow(activity);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            ActivityUtils.initActivity(activity);
        }
    }
}
