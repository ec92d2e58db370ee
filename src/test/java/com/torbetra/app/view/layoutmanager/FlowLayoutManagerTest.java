/*
 * Lays out three fixed 40 by 30 items in a 100 px wide RecyclerView with FlowLayoutManager and
 * checks where each item lands. Items go left to right in a row until the next one would pass the
 * width, then start a new row at the left edge.
 */
package com.torbetra.app.view.layoutmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutManagerTest {

    @Test
    public void itemsThatDoNotFitTheRowStartTheNextRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new FlowLayoutManager(true));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Each item asks for exactly 40 by 30 px, so the positions below follow from these
                // numbers alone.
                view.setLayoutParams(new RecyclerView.LayoutParams(40, 30));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The width is fixed at 100, and the height may grow up to 1000, so the measured height
        // follows the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 100, list.getMeasuredHeight());

        assertEquals(3, list.getChildCount());
        assertEquals(40, list.getChildAt(1).getLeft());
        assertEquals(0, list.getChildAt(1).getTop());
        // The third item would end at 40 + 40 + 40 = 120 > 100, so it wraps to left 0 and top 30.
        assertEquals(0, list.getChildAt(2).getLeft());
        assertEquals(30, list.getChildAt(2).getTop());
        // Two rows of 30 px each give a height of 60.
        assertEquals(60, list.getMeasuredHeight());
    }
}
