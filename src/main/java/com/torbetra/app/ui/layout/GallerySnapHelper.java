package com.torbetra.app.ui.layout;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Brings the card nearest the centre to rest in the centre after a scroll or fling, and tells
 * whether that has happened.
 */
public class GallerySnapHelper extends LinearSnapHelper {

    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /** True when the list is still and a card rests exactly in the centre. */
    public boolean isSnapFinish() {
        if (recyclerView == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return false;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) return false;
        View snapView = findSnapView(manager);
        if (snapView == null) return false;
        int[] distance = calculateDistanceToFinalSnap(manager, snapView);
        return distance == null || (distance[0] == 0 && distance[1] == 0);
    }
}
