/*
 * Walks every int field of R.layout and skips any whose xml is not in the module's own layout
 * folder, which leaves out library layouts. It inflates the rest into a throwaway FrameLayout
 * parent and fails once, listing every error.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app (src/main/res/layout) inflates in a screen of the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> broken = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // The relative path resolves against the working directory; if that is not the module
            // root, no file matches and nothing gets checked.
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) {
                continue;
            }
            try {
                // A parent is passed so the root's layout params resolve, and false keeps the view
                // detached from it.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                // Errors are collected rather than thrown, so a single run reports every broken
                // layout.
                broken.add(field.getName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", broken), broken.isEmpty());
    }
}
