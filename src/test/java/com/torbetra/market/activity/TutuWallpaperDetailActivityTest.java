/*
 * Opens the wallpaper detail screen with two wallpapers and position 1, and checks that the pager
 * holds both, opens on the second, and that a tap on the picture closes the screen.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.WallpaperItemHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A plain Application replaces the app's own, so none of the app's start-up runs for this screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutuWallpaperDetailActivityTest {

    @Test
    public void opensOnTheGivenWallpaperAndATapOnThePictureClosesIt() {
        ArrayList<WallpaperItemHelper> wallpapers = new ArrayList<>();
        // Both icons use local addresses, so no outside host is contacted while pages load images.
        for (String icon : new String[]{"http://127.0.0.1:9/w1.png", "http://127.0.0.1:9/w2.png"}) {
            WallpaperItemHelper wallpaper = new WallpaperItemHelper();
            wallpaper.setWallpaperIcon(icon);
            wallpapers.add(wallpaper);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuWallpaperDetailActivity.class)
                .putExtra(TutuWallpaperDetailActivity.EXTRA_WALLPAPER_POSITION, 1)
                .putParcelableArrayListExtra(TutuWallpaperDetailActivity.EXTRA_WALLPAPER_LIST, wallpapers);
        TutuWallpaperDetailActivity activity = Robolectric.buildActivity(TutuWallpaperDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.tutu_wallpaper_detail_viewpager);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        // findViewById returns the first matching image in the pager's tree, whichever loaded page
        // it belongs to; the test expects a tap on it to finish the screen.
        View picture = pager.findViewById(R.id.tutu_wallpaper_detail_item_image);
        picture.performClick();
        assertTrue(activity.isFinishing());
    }
}
