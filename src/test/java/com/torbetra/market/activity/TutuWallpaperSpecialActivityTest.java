package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutuWallpaperSpecialActivityTest {

    private static TutuWallpaperSpecialActivity start(String specialId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuWallpaperSpecialActivity.class)
                .putExtra("special_id", specialId);
        return Robolectric.buildActivity(TutuWallpaperSpecialActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnTheGivenSpecialAndShowsItsLoadingState() {
        TutuWallpaperSpecialActivity activity = start("12");

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutu_loading_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tutu_main_refresh_view).getVisibility());
        activity.findViewById(R.id.tutu_wallpaper_special_widget_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutASpecialItClosesAtOnce() {
        assertTrue(start("").isFinishing());
    }
}
