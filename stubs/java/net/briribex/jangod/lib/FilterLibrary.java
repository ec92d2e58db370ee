/*
 * Stand-in for the jangod template engine's FilterLibrary (no registry serves jangod under this
 * package): the filters known by name.
 */
package net.briribex.jangod.lib;

import java.util.HashMap;
import java.util.Map;

public final class FilterLibrary {

    private static final Map<String, Filter> FILTERS = new HashMap<>();

    private FilterLibrary() {
    }

    public static synchronized void addFilter(Filter filter) {
        FILTERS.put(filter.getName(), filter);
    }

    public static synchronized Filter getFilter(String name) {
        return FILTERS.get(name);
    }
}
