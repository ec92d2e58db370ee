package com.seldato.core.app;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand. Before init it falls back to the
 * process's Application.
 */
public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                return (Context) app;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }
}
