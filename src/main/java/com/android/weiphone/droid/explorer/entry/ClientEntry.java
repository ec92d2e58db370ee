package com.android.weiphone.droid.explorer.entry;

/**
 * A phone that asked to move data from this one, under its address. State 0: waiting for the user;
 * 1: answered, value holds the answer (accept time in ms, or "-1" for refused).
 */
public class ClientEntry {

    private final String key;
    private volatile String value;
    private volatile int state;

    public ClientEntry(String ip, String value) {
        this.key = ip;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
