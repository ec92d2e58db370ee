package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicCacheInterceptor: gives a session its page from a cache, or null.
 * A null answer is passed on to the next interceptor.
 */
public abstract class SonicCacheInterceptor {
    private final SonicCacheInterceptor next;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        this.next = next;
    }

    public abstract String getCacheData(SonicSession session);

    String cacheData(SonicSession session) {
        String data = getCacheData(session);
        return data != null || next == null ? data : next.cacheData(session);
    }
}
