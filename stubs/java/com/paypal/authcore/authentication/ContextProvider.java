package com.paypal.authcore.authentication;

import android.content.Context;

/**
 * Stand-in for the PayPal auth core's context holder: the application context that the
 * auth-core stores (RefreshTokenStore) open their preferences with.
 */
public class ContextProvider {
    private static final ContextProvider instance = new ContextProvider();
    private Context context;

    public static ContextProvider getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
