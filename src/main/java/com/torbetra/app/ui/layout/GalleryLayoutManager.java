package com.torbetra.app.ui.layout;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of cards; the selected card is the one whose centre is nearest the centre of
 * the list (where GallerySnapHelper brings a card to rest).
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public GalleryLayoutManager() {
        super(null, RecyclerView.HORIZONTAL, false);
    }

    public GalleryLayoutManager(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
    }

    /** The adapter position of the card nearest the centre, or RecyclerView.NO_POSITION. */
    public int findSelectItemPosition() {
        int center = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
        int best = RecyclerView.NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            int childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getPosition(child);
            }
        }
        return best;
    }
}
