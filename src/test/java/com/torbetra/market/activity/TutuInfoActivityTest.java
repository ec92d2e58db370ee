/*
 * Starts the info screen directly from an intent whose "extra_app_id" extra is 101, after pointing
 * the app at StoreStandIn. It waits up to 10000 ms for the label to show the app's name. It then
 * checks that the content layout is visible, that the developer, version and description fields
 * hold the store's values, and that the screen has not finished.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old app-detail screen, which nothing in the app starts: it runs when its intent starts it. */
@RunWith(RobolectricTestRunner.class)
public class TutuInfoActivityTest {

    @Test
    public void showsTheStoresInfoOfTheGivenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreStandIn.pointAppAt(app);
        Intent intent = new Intent(app, TutuInfoActivity.class).putExtra("extra_app_id", "101");
        TutuInfoActivity info = Robolectric.buildActivity(TutuInfoActivity.class, intent).setup().get();
        TextView label = info.findViewById(R.id.tutu_app_info_label);

        assertTrue(String.join(" | ", AppStartTest.visibleTexts(info)),
                AppStartTest.idleUntil(() -> "Block Stacker".contentEquals(label.getText()), 10000));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tutu_app_info_content_layout).getVisibility());
        assertEquals("Grid Works", ((TextView) info.findViewById(R.id.tutu_app_info_developer)).getText().toString());
        // The version text is shown in the view with the get_count id and carries a leading V.
        assertEquals("V1.2.0", ((TextView) info.findViewById(R.id.tutu_app_info_get_count)).getText().toString());
        assertEquals("Stack falling blocks into full rows.", ((TextView) info.findViewById(R.id.tutu_app_info_desc)).getText().toString());
        assertFalse(info.isFinishing());
    }
}
