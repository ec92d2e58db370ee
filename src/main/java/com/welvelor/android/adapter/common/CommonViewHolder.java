package com.welvelor.android.adapter.common;

import android.util.SparseArray;
import android.view.View;

/**
 * One row of a CommonAdapter: the row view, with its child views looked up once by id.
 */
public class CommonViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
