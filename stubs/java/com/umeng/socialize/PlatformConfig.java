/*
 * Stand-in for the Umeng socialize SDK's PlatformConfig: keeps the platform keys the app sets;
 * nothing is sent anywhere.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public final class PlatformConfig {

    private static final Map<String, String[]> KEYS = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String secret) {
        KEYS.put("weixin", new String[]{appId, secret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("qq", new String[]{appId, appKey});
    }

    public static void setTwitter(String key, String secret) {
        KEYS.put("twitter", new String[]{key, secret});
    }
}
