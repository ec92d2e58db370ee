package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app detail screen, opened from a row of the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutuAppDetailActivityTest {

    /** Starts the app, taps the first app row of the home tab and opens the detail screen it asks for. */
    static TutuAppDetailActivity openDetail() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TutuMainActivity main = AppStartTest.startApp();
        RecyclerView list = AppStartTest.findList(AppStartTest.homeTab(main).getView());
        View row = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && row == null; i++) {
            if (list.getAdapter().getItemViewType(i) == R.layout.tutu_app_list_item_layout) {
                list.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                list.layout(0, 0, list.getWidth(), list.getHeight());
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                row = holder == null ? null : holder.itemView;
            }
        }
        assertNotNull("an app row", row);
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TutuAppDetailActivity.class.getName(), next.getComponent().getClassName());
        TutuAppDetailActivity detail = Robolectric.buildActivity(TutuAppDetailActivity.class, next).setup().get();
        // The first load is posted 250 ms after the views are set up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return detail;
    }

    @Test
    public void aHomeRowOpensTheDetailWithItsInfo() throws Exception {
        TutuAppDetailActivity detail = openDetail();
        assertTrue(AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(detail).size() > 5, 10000));
        System.out.println("Detail: " + String.join(" | ", AppStartTest.visibleTexts(detail)));
        AppStartTest.screenshot(detail, "app-detail.png");
    }
}
