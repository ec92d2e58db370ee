package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for VasSonic's SonicSessionClient: the web view side of a session. The session tells
 * it what to load; the web view tells the session about page and resource events.
 */
public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    /** The stand-in keeps no cache, so a finished page leaves nothing to refresh. */
    public void pageFinish(String url) {
    }

    /** A WebResourceResponse for url, or null to let the web view fetch it. */
    public Object requestResource(String url) {
        return session == null ? null : session.onClientRequestResource(url);
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType,
                                                      String encoding, String historyUrl,
                                                      HashMap<String, String> headers);
}
