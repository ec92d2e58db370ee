/*
 * Builds a real RecyclerView in a Robolectric activity. It is backed by a MainListAdapter of two
 * Row items, wrapped in a HeaderAndFooterWrapper with one header, and the tests check item count,
 * view types, binding and click dispatch. setUp builds a fresh chain for each test, and each test
 * calls layOut before it touches child views. Positions seen by the wrapper and by the click
 * listeners count the header, so adapter row i sits at position i + 1.
 */
package com.welvelor.recylerview.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list screens' chain: MainListAdapter rows behind a header wrapper, on a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class HeaderWrappedListTest {

    /**
     * Minimal ListItem. The test expects the wrapper to report its layout id as the row's view
     * type, and onBind fills text1, tags it with the row and registers it as clickable.
     */
    static class Row implements ListItem {
        final String text;

        Row(String text) {
            this.text = text;
        }

        @Override
        public int getItemLayoutId() {
            return android.R.layout.simple_list_item_2;
        }

        @Override
        public void onBind(ViewHolder holder) {
            holder.setText(android.R.id.text1, text);
            // The tag lets the view-click test map a clicked view back to the Row that bound it.
            holder.getView(android.R.id.text1).setTag(this);
            // Registering text1 sends its clicks to the adapter's OnItemViewClickListener, as the
            // last test checks.
            holder.setViewClick(android.R.id.text1);
        }
    }

    private Activity activity;
    private MainListAdapter adapter;
    private HeaderAndFooterWrapper wrapper;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new MainListAdapter(activity);
        // Two rows, a and b; with one header the wrapper holds three items.
        adapter.setAdapterData(Arrays.asList(new Row("a"), new Row("b")));
        wrapper = new HeaderAndFooterWrapper(adapter);
        wrapper.addHeaderView(new TextView(activity));
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The wrapper, not the inner adapter, is attached, so RecyclerView positions and child
        // indexes count the header.
        recyclerView.setAdapter(wrapper);
    }

    /**
     * An exact 480×800 measure and layout make RecyclerView create and bind its children. Without
     * this step getChildAt has no views to return.
     */
    private void layOut() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
    }

    @Test
    public void headerComesFirstAndRowsKeepTheirLayoutTypeAndData() {
        layOut();
        assertEquals(3, wrapper.getItemCount());
        // The header's view type only has to differ from the row layout id.
        assertNotEquals(android.R.layout.simple_list_item_2, wrapper.getItemViewType(0));
        assertEquals(android.R.layout.simple_list_item_2, wrapper.getItemViewType(1));
        // Wrapper position 2 maps to adapter index 1, because the one header shifts every row by
        // one.
        assertSame(adapter.getAdapterList().get(1), wrapper.getItem(2));
        // Child 0 is the header, so child 2 is the second row, b.
        TextView second = recyclerView.getChildAt(2).findViewById(android.R.id.text1);
        assertEquals("b", second.getText().toString());
    }

    @Test
    public void rowClickReportsThePositionWithHeadersCounted() {
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                clicked.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        layOut();

        // Clicking the whole row view, not text1, fires the item listener with the wrapper
        // position.
        recyclerView.getChildAt(2).performClick();

        assertEquals(Arrays.asList(2), clicked);
        // Subtracting the header count turns position 2 back into adapter index 1, which is row b.
        int row = clicked.get(0) - wrapper.getHeadersCount();
        assertEquals("b", ((Row) adapter.getAdapterList().get(row)).text);
    }

    @Test
    public void aViewTheRowRegistersSendsItsClickToTheViewListener() {
        final List<Object> tags = new ArrayList<>();
        adapter.setOnItemViewClickListener(new MultiItemTypeAdapter.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(View view) {
                tags.add(view.getTag());
            }
        });
        layOut();

        // Child 1 is row a. Clicking its text1 hands that view to the view listener, and the
        // view's tag is the Row that bound it.
        recyclerView.getChildAt(1).findViewById(android.R.id.text1).performClick();

        assertEquals(1, tags.size());
        assertSame(adapter.getAdapterList().get(0), tags.get(0));
    }
}
