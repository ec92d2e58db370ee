package com.tencent.sonic.sdk;

/**
 * Stand-in for Tencent VasSonic's SonicEngine (the library is not on Maven Central): it makes one
 * session per page. There is no cache, no preload and no local server.
 */
public class SonicEngine {
    private static SonicEngine instance;

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            instance = new SonicEngine();
        }
        return instance;
    }

    /** Null when there is no url. */
    public SonicSession createSession(String url, SonicSessionConfig config) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return new SonicSession(url, config == null ? new SonicSessionConfig.Builder().build() : config);
    }
}
