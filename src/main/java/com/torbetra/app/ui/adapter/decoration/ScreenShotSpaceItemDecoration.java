/*
 * Spaces a horizontal row of screenshots: the first item gets the outer margin on its left, the
 * last gets it on its right, and every gap between items is split in half. setItemCount must be
 * called with the adapter size, or no item is treated as last.
 */
package com.torbetra.app.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;

public class ScreenShotSpaceItemDecoration extends RecyclerView.ItemDecoration
{
    private int itemCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int leftMargin = view.getResources().getDimensionPixelOffset(R.dimen.tutu_app_detail_shot_margin);
        int itemSpace = view.getResources().getDimensionPixelOffset(R.dimen.tutu_app_detail_shot_padding);
        // With padding 9px each half is 4px, so neighbours sit 8px apart; a single item hits only
        // this branch.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = leftMargin;
            outRect.right = itemSpace / 2;
        } else if (parent.getChildLayoutPosition(view) == itemCount - 1) {
            outRect.left = itemSpace / 2;
            outRect.right = leftMargin;
        } else {
            outRect.left = itemSpace / 2;
            outRect.right = itemSpace / 2;
        }
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

}
