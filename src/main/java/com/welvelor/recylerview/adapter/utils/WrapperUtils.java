/*
 * Lets a wrapping adapter decide grid spans. It forwards the attach to the inner adapter. Then,
 * only when the layout manager is a GridLayoutManager, it swaps in a lookup that hands each
 * position to the callback along with the grid's former lookup.
 */
package com.welvelor.recylerview.adapter.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a wrapping adapter decide the span of its own rows in a grid and leave the others to the
 * grid's former lookup.
 */
public class WrapperUtils {

    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position);
    }

    public static void onAttachedToRecyclerView(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView,
                                                final SpanSizeCallback callback) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured before it is replaced so the callback can fall back on the previous spans.
            // The layout manager must already be set when the adapter attaches, or no lookup is
            // installed.
            final GridLayoutManager.SpanSizeLookup formerLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, formerLookup, position);
                }
            });
        }
    }
}
