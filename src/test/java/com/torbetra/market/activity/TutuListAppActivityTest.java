/*
 * Opens app lists the way the app does, through TutuListAppActivity.startAppListActivity called
 * from a bare host activity, and then builds the list screen from the intent that call started.
 * open waits until more than one of the given names shows, checks that the title is visible, and
 * returns the shown names in on-screen order. shownApps reduces the visible texts to those names.
 * The test checks both the apps and their order for a category list and for a developer list.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torbetra.app.StoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** App lists by category and by developer, opened the way the list and detail screens open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutuListAppActivityTest {

    static List<String> shownApps(Activity screen, String... names) {
        // The visible texts are copied before retainAll, which keeps their screen order and any
        // repeats while dropping texts that were not named, such as the title.
        List<String> shown = new ArrayList<>(AppStartTest.visibleTexts(screen));
        shown.retainAll(Arrays.asList(names));
        return shown;
    }

    static List<String> open(String title, String id, String code, String... names) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreStandIn.pointAppAt(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TutuListAppActivity.startAppListActivity(from, title, id, code);
        // Under Robolectric, starting an activity does not create it, so the intent is taken from
        // the host's shadow and built by hand.
        Intent next = shadowOf(from).getNextStartedActivity();
        TutuListAppActivity list = Robolectric.buildActivity(TutuListAppActivity.class, next).setup().get();
        // The result of the wait is not asserted, so a list that stays short is reported by the
        // caller's equality check instead.
        AppStartTest.idleUntil(() -> shownApps(list, names).size() > 1, 10000);
        assertTrue(AppStartTest.visibleTexts(list).contains(title));
        return shownApps(list, names);
    }

    @Test
    public void listsByCategoryAndByDeveloperShowTheirAppsByDownloads() throws Exception {
        String[] games = {"Block Stacker", "Tile Match", "Word Grid", "Sky Runner", "Tank Duel", "Rocket Race"};
        assertEquals(Arrays.asList("Block Stacker", "Tile Match", "Word Grid"), open("Puzzle", "puzzle", "code_category", games));
        assertEquals(Arrays.asList("Sky Runner", "Tank Duel"), open("Studio Three", "dev3", "code_dev_app", games));
    }
}
