/*
 * Puts header views before an inner adapter's rows. Wrapper positions below the header count are
 * headers. Every other position is shifted down by that count before it goes to the inner adapter,
 * for view types, binding, spans and getItem. Header holders wrap the stored header view itself
 * and are never bound. In grids and staggered grids headers take the full width.
 */
package com.welvelor.recylerview.adapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.utils.WrapperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before its rows. Positions given to the inner adapter
 * are its own (the header count taken off). Each header has its own view type, from
 * BASE_ITEM_TYPE_HEADER up, far from the layout ids the inner rows use as types.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header at index i gets type 100000 + i, and onCreateViewHolder reverses this. Inner view
     * types must therefore stay outside 100000 to 100000 plus the header count, or they are taken
     * for headers.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    /**
     * Example: with two headers, positions 0 and 1 are headers and position 2 is inner row 0.
     */
    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    /**
     * Does not notify the RecyclerView, so a header added after the list is shown appears only
     * once the caller notifies.
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    /**
     * The inner row at this wrapper position, or null for a header or when the inner adapter
     * keeps no list.
     */
    public Object getItem(int position) {
        if (isHeaderViewPos(position) || !(mInnerAdapter instanceof CommonAdapter)) {
            return null;
        }
        // Example: with two headers, position 3 reads inner row 1. A position past the end throws
        // from List.get.
        return ((CommonAdapter) mInnerAdapter).getAdapterList().get(position - getHeadersCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return BASE_ITEM_TYPE_HEADER + position;
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: type 100001 gives header 1. An inner layout id used as a type gives a negative
        // or out-of-range index, so it goes to the inner adapter.
        int header = viewType - BASE_ITEM_TYPE_HEADER;
        if (header >= 0 && header < getHeadersCount()) {
            // The stored header View itself becomes the holder's item view; nothing is inflated.
            return ViewHolder.createViewHolder(parent.getContext(), mHeaderViews.get(header));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // Header views are shown as added, so there is nothing to bind.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid a header takes the whole row.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                if (isHeaderViewPos(position)) {
                    // A header spans every column. Inner rows take the former lookup's span for
                    // their own position, or 1 when there is no former lookup.
                    return layoutManager.getSpanCount();
                }
                return oldLookup != null ? oldLookup.getSpanSize(position - getHeadersCount()) : 1;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // getLayoutPosition is a wrapper position, so it matches isHeaderViewPos. A staggered grid
        // has no span lookup, so full width is set through the header's layout params instead.
        if (isHeaderViewPos(holder.getLayoutPosition()) && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewDetachedFromWindow(holder);
    }
}
