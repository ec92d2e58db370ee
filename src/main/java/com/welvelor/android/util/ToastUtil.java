/*
 * Shows short toasts through one shared instance that keeps the last toast it made, so each new
 * message cancels the one still on screen before it shows. Every named entry point forwards to one
 * of the two showToast overloads. A resource id is first turned into text with the given context.
 * The text path then drops a null context or a text that StringUtils.isEmpty rejects, cancels the
 * previous toast, and builds the new one on the application context.
 */
package com.welvelor.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts: one toast at a time, a new message replaces the one on screen. The many names
 * callers use share the two bodies (a string resource, or a text).
 */
public class ToastUtil {

    /**
     * The single shared instance holds the toast field, so a new message replaces the old one only
     * when both calls go through this same instance.
     */
    private static final ToastUtil INSTANCE = new ToastUtil();

    /**
     * Holds the last toast shown, or null after cancel. showToast reads it through cancel and then
     * replaces it.
     */
    private Toast toast;

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A null context returns before getString. The resolved text then goes through the text
     * overload's checks.
     */
    public void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public void showToast(Context context, CharSequence text) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        // Cancelling first makes the new message replace the current one instead of waiting behind
        // it.
        cancel();
        // The toast kept in the field is built on the application context rather than the
        // caller's, so it does not hold a passed-in Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            // Cleared so that a second cancel does nothing.
            toast = null;
        }
    }

    public void show(Context context, int resId) { showToast(context, resId); }
    public void show(Context context, CharSequence text) { showToast(context, text); }
    public void showMessage(Context context, int resId) { showToast(context, resId); }
    public void showMessage(Context context, CharSequence text) { showToast(context, text); }
    public void showRes(Context context, int resId) { showToast(context, resId); }
    public void showResToast(Context context, int resId) { showToast(context, resId); }
    public void showText(Context context, CharSequence text) { showToast(context, text); }
    public void showTextRes(Context context, int resId) { showToast(context, resId); }
    public void showTextToast(Context context, CharSequence text) { showToast(context, text); }
    public void showToastMessage(Context context, CharSequence text) { showToast(context, text); }
    public void showToastMessage(Context context, int resId) { showToast(context, resId); }
    public void showToastRes(Context context, int resId) { showToast(context, resId); }
    public void showToastText(Context context, CharSequence text) { showToast(context, text); }
    public void showActivityToast(Context context, int resId) { showToast(context, resId); }
    public void showActivityToast(Context context, CharSequence text) { showToast(context, text); }
}
