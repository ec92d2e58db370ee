package com.welvelor.android.util;

import android.app.Activity;

import com.welvelor.android.activity.base.ActivityStackManager;

/**
 * The screen on top, from the stack the base activities keep.
 */
public class ActivityUtil {

    public static Activity getTopActivity() {
        return ActivityStackManager.getInstance().currentActivity();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }
}
