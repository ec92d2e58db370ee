/*
 * Keeps the most recently created or resumed activity in a static weak reference, so the field
 * does not keep a finished screen in memory. The first track call sets the reference and registers
 * the lifecycle callbacks; later calls only overwrite the reference.
 */
package com.welvelor.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The screen on top: the last activity resumed, followed through the application's lifecycle
 * callbacks, which the first screen set up through ActivityUtils registers.
 */
public class ActivityUtil {

    private static WeakReference<Activity> top = new WeakReference<>(null);
    /**
     * Set on the first track call so that the callbacks are registered only once per process.
     */
    private static boolean tracking;

    static void track(Activity activity) {
        top = new WeakReference<>(activity);
        if (tracking) {
            return;
        }
        tracking = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { top = new WeakReference<>(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { top = new WeakReference<>(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            // Clears the reference only when the destroyed activity is still the top one, so
            // destroying a screen behind another leaves the top unchanged.
            @Override public void onActivityDestroyed(Activity a) { if (top.get() == a) top = new WeakReference<>(null); }
        });
    }

    /**
     * Null before the first track call, after the top activity is destroyed, or once the garbage
     * collector has cleared it.
     */
    public static Activity getTopActivity() {
        return top.get();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }
}
