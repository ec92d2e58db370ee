/*
 * Wrapping row container for search-history items: children are placed left to right with a fixed
 * spacing and start a new row when the next one would pass the right edge. onMeasure sizes each
 * child and adds up the row heights to get its own height, and onLayout repeats the same wrapping
 * rule to position them. Its layout params must be MarginLayoutParams, because measuring reads the
 * top margin.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.seldato.droid.tutu.R;

public class SearchHistoryView extends ViewGroup {
    private int availableWidth = 0;
    private int itemSpacing;
    private int totalHeight = 0;

    private int bottomMargin = 0;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SearchHistoryView);
        // Index 0 of the styleable is the item spacing in pixels, defaulting to 0.
        itemSpacing = array.getDimensionPixelSize(0, 0);
        if (array != null)
            array.recycle();
    }

    public void addItem(View item) {
        if (item != null) {
            addView(item);
        }
    }

    /**
     * Added to the measured height on the next measure pass; setting it does not request a new
     * layout by itself.
     */
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    @Override
    protected void onLayout(boolean flag, int left, int top, int right, int bottom) {
        int x = getPaddingLeft() + left;
        // This equals the view's width less both paddings, the same wrap limit that onMeasure gets
        // from availableWidth plus two spacings.
        final int rowWidth = right - getPaddingRight() - x;

        final int pCount = getChildCount();
        if (pCount == 0) return;

        int interval = itemSpacing;
        int y = getPaddingTop() + interval;
        int largest = 0;
        x = itemSpacing;
        for (int i = 0; i < pCount; i++) {
            View childOne = getChildAt(i);
            int oneHeightM = childOne.getMeasuredHeight();
            int oneWidth = childOne.getMeasuredWidth();
            // The x > interval test keeps a child wider than the row from opening a new row when
            // it is already first in its row.
            if ((x + oneWidth + interval) > rowWidth && x > interval) {
                x = interval;
                y += largest + interval;
                largest = 0;
            }
            largest = Math.max(largest, oneHeightM);
            childOne.measure(MeasureSpec.makeMeasureSpec(oneWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(oneHeightM, MeasureSpec.EXACTLY));
            childOne.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + oneWidth, y + oneHeightM);
            x += oneWidth + interval;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        availableWidth = 0;
        totalHeight = 0;
        int x = itemSpacing;
        // Width comes from widthMeasureSpec (the last measured width is 0 on the first pass).
        availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - itemSpacing * 2;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth,
                MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        final int childCount = getChildCount();
        if (childCount == 0)
            super.onMeasure(childWidthSpec, childHeightSpec);
        else {
            int largestInRow = 0;
            for (int i = 0; i < childCount; i++) {
                View v = getChildAt(i);
                if (v.getVisibility() == View.GONE)
                    continue;
                v.measure(childWidthSpec, childHeightSpec);
                int childViewWidth = v.getMeasuredWidth();
                int childViewHeight = v.getMeasuredHeight();
                // A wrapping child opens the new row, so its height starts largestInRow instead of
                // being compared with the old row.
                if (x + childViewWidth + itemSpacing > availableWidth + itemSpacing * 2) {
                    totalHeight = totalHeight + largestInRow + itemSpacing;
                    x = itemSpacing;
                    largestInRow = childViewHeight;
                } else {
                    largestInRow = Math.max(largestInRow, childViewHeight);
                }
                x += childViewWidth + itemSpacing;
            }
            totalHeight = totalHeight + largestInRow + itemSpacing;
            LayoutParams lp = getLayoutParams();
            final MarginLayoutParams params = (MarginLayoutParams) lp;
            // The cast throws ClassCastException if the parent supplies plain LayoutParams. Two
            // more spacings, the top margin, bottomMargin and both paddings are added on top of
            // the rows, each of which is already followed by one spacing.
            totalHeight = totalHeight + params.topMargin + bottomMargin
                    + getPaddingTop() + getPaddingBottom() + itemSpacing * 2;
            setMeasuredDimension(
                    resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
                    resolveSize(totalHeight, heightMeasureSpec));
        }
    }
}
