/*
 * Keeps the refresh token and auth URL in a dedicated preferences file through one shared
 * instance. That instance is created when the class initialises, so ContextProvider must already
 * hold a context by then. Reads use getStringCompat, which may move a plain stored value to its
 * suffixed key.
 */
package com.paypal.authcore.support;

import androidx.annotation.Nullable;

import com.paypal.authcore.authentication.ContextProvider;

/**
 * Wrapper class on store to keep refreshToken and authUrl to be used later on.
 */
public class RefreshTokenStore extends PrefsStore {

    private static RefreshTokenStore instance = new RefreshTokenStore();


    private RefreshTokenStore() {
        super(ContextProvider.getInstance().getContext(), "com.paypal.android.authcore.refreshToken");
    }

    public static RefreshTokenStore getInstance() {
        return instance;
    }


    public String getRefreshToken() {
        return getStringCompat("refreshToken", null);
    }

    public String getAuthUrl() {
        return getStringCompat("authUrl", null);
    }

    public void setRefreshToken(@Nullable String val) {
        setString("refreshToken", val);
    }

    public void setAuthUrl(@Nullable String val) {
        setString("authUrl", val);
    }

    public void clear() {
        clearAll();
    }


}
