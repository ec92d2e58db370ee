/*
 * Sessions here never call internalGetCustomHeadFieldEtag, as they keep no cache; VasSonic reads
 * the eTag to check a cached page.
 */
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for VasSonic's SonicSessionConnection: one response for a session's page.
 * internalConnect returns 0 on success and fills responseStream.
 */
public abstract class SonicSessionConnection {
    protected final SonicSession session;
    protected final Intent intent;
    protected BufferedInputStream responseStream;

    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
        this.intent = intent == null ? new Intent() : intent;
    }

    public int connect() {
        return internalConnect();
    }

    public BufferedInputStream getResponseStream() {
        if (responseStream == null) {
            responseStream = internalGetResponseStream();
        }
        return responseStream;
    }

    protected abstract int internalConnect();

    protected abstract BufferedInputStream internalGetResponseStream();

    protected abstract String internalGetCustomHeadFieldEtag();

    public abstract int getResponseCode();

    public abstract String getResponseHeaderField(String key);

    public abstract Map<String, List<String>> getResponseHeaderFields();

    public abstract void disconnect();
}
