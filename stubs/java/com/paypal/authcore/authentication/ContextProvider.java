/*
 * Stand-in for the PayPal sign-in library's ContextProvider: holds the application context that
 * the library's stores (RefreshTokenStore in the app's tree) open their preferences with.
 */
package com.paypal.authcore.authentication;

import android.content.Context;

public final class ContextProvider {

    private static final ContextProvider INSTANCE = new ContextProvider();
    private Context context;

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
