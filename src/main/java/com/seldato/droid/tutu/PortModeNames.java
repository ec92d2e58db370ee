package com.seldato.droid.tutu;

/**
 * The ports the server can use, by port mode (NetworkInfoHelper.getPortMode).
 */
public final class PortModeNames {

    public static final String[] names = {"Port 8888 (default)", "Port 8080", "Port 9999", "Port 12345"};
    public static final int[] ports = {8888, 8080, 9999, 12345};

    private PortModeNames() {
    }
}
