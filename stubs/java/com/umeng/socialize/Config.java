/*
 * Stand-in for the Umeng socialize SDK's Config: its debug switch.
 */
package com.umeng.socialize;

public final class Config {
    public static boolean DEBUG = false;

    private Config() {
    }
}
