package com.welvelor.pulllist.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbetra.app.ui.widget.view.PtrHTFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Load-more of the pull layout the screens use, with a RecyclerView as content. */
@RunWith(RobolectricTestRunner.class)
public class PtrLoadMoreTest {

    @Test
    public void reachingTheEndLoadsOnceUntilCompleteAndNeverAfterNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        PtrHTFrameLayout frame = new PtrHTFrameLayout(activity);
        frame.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.onFinishInflate();
        final int[] loads = {0};
        frame.setOnLoadMoreListener(new PtrFrameLayout.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loads[0]++;
            }
        });
        frame.setLoadMoreEnable(true);
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);

        list.scrollBy(0, 1000);
        assertEquals(0, loads[0]);
        list.scrollBy(0, 5000);
        assertEquals(1, loads[0]);
        backAndForthAtTheEnd(list);
        assertEquals(1, loads[0]);

        frame.loadMoreComplete(true);
        backAndForthAtTheEnd(list);
        assertEquals(2, loads[0]);

        frame.loadMoreComplete(false);
        backAndForthAtTheEnd(list);
        assertEquals(2, loads[0]);
    }

    private static void backAndForthAtTheEnd(RecyclerView list) {
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
    }
}
