/*
 * Watches the given RecyclerView's item views as they attach to the window and passes each
 * attached view's adapter position to getChild.
 */
package com.torbetra.app.ui.main.listener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OnVideoChildAttachStateChangeListener implements RecyclerView.OnChildAttachStateChangeListener{

    private RecyclerView recyclerView;

    /**
     * The layout manager must be a LinearLayoutManager, or the cast in the attach callback throws
     * ClassCastException.
     */
    public OnVideoChildAttachStateChangeListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view with no adapter
        // position, so getChild can receive -1.
        getChild(recyclerView.getChildAdapterPosition(view));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemViewType(view);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        recyclerView.getChildAdapterPosition(view);
    }

    public void getChild(int pos){}
}
