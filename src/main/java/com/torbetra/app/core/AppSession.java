package com.torbetra.app.core;

import com.torbetra.app.api.TutuBaseApi;

/**
 * The client's keys for signing user requests and web-page codes. This build has one client key,
 * the one the store stand-in shares (TutuBaseApi.SECRET_KEY), so both names give it.
 */
public class AppSession {

    private static AppSession instance;

    public static AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }

    public String getSecret() {
        return TutuBaseApi.SECRET_KEY;
    }

    public String getAppKey() {
        return TutuBaseApi.SECRET_KEY;
    }
}
