package com.alrebex;

/**
 * Settings of the offer-wall web screen.
 */
public final class SdkConfig {

    private SdkConfig() {
    }

    public static final class Debug {
        /** Prints stack traces and the requested urls. */
        public static boolean enabled = false;
    }

    public static final class Web {
        /** The web view's user agent, once a page screen has read it. */
        public static String userAgent = "";
        /** Name under which pages reach WebBridge. */
        public static String jsBridgeName = "rsdkBridge";
    }
}
