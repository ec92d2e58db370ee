/*
 * Stand-in for PLDroidPlayer's AVOptions (no registry serves PLDroidPlayer): named player options.
 * The stand-in player reads "start-position" (seconds) and "timeout" (ms).
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = integers.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean containsKey(String key) {
        return integers.containsKey(key);
    }
}
