package com.torbetra.app.db;

import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The search history rules: the ten newest keys are kept, a repeated key becomes the newest, keys
 * go one at a time or all at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDatabaseTest {

    private SearchHistoryDatabase history;

    @Before
    public void open() {
        history = new SearchHistoryDatabase(RuntimeEnvironment.getApplication());
    }

    private void save(String... keys) throws InterruptedException {
        for (String key : keys) {
            // Each search happens at a later moment than the one before.
            Thread.sleep(5);
            history.saveSearchKey(key);
        }
    }

    @Test
    public void onlyTheTenNewestKeysAreKept() throws Exception {
        save("k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11");
        assertEquals(Arrays.asList("k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11"), history.getSearchKeys());
    }

    @Test
    public void aRepeatedKeyMovesToTheTopWithoutASecondRow() throws Exception {
        save("a", "b", "c", "a", "");
        assertEquals(Arrays.asList("b", "c", "a"), history.getSearchKeys());
    }

    @Test
    public void oneKeyOrAllKeysAreDeleted() throws Exception {
        save("a", "b", "c");
        history.removeSearchKey("b");
        assertEquals(Arrays.asList("a", "c"), history.getSearchKeys());
        history.clearHistory();
        assertEquals(0, history.getSearchKeys().size());
    }
}
