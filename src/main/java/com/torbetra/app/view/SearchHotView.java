/*
 * Arranges its children left to right in rows, wrapping to a new row when the next child would not
 * fit, in the manner of a flow layout. onMeasure measures every child that is not GONE against the
 * padded width and sums the row heights into the view's height. onLayout then repeats the same
 * wrapping walk over those measured sizes to place each child. Both passes use itemSpacing as the
 * gap before the first item, between items and between rows, so the two walks must stay in step
 * when either is changed.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.seldato.droid.tutu.R;

public class SearchHotView extends ViewGroup {

    private int availableWidth = 0;

    private int totalHeight = 0;

    /**
     * Gap in pixels around items, read from the first styleable attribute; defaults to 0.
     */
    private int itemSpacing;

    /**
     * Extra height added to the measured total; set through setBottomMargin and only read in
     * onMeasure.
     */
    private int bottomMargin = 0;

    public SearchHotView(Context context) {
        this(context, null);
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SearchHotView);
        itemSpacing = a.getDimensionPixelSize(0, 0);
        if (a != null) {
            a.recycle();
        }
    }

    public void addItem(View child) {
        if (child != null) {
            addView(child);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // childWidth is the width between the paddings; left and right are both in parent
        // coordinates, so their difference removes the view's offset.
        final int childRight = right - getPaddingRight();
        final int childleft = left + getPaddingLeft();
        final int childWidth = childRight - childleft;
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        int itemTop = getPaddingTop() + itemSpacing;
        int itemLeft = itemSpacing;
        int rowHeight = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childHeight = child.getMeasuredHeight();
            int childlinewidth = child.getMeasuredWidth();
            // A child wraps only if it overflows and the row already holds an item; a first child
            // wider than the row stays on it and is laid out past the right edge.
            if ((itemLeft + childlinewidth + itemSpacing) > childWidth) {
                if (itemLeft > itemSpacing) {
                    itemLeft = itemSpacing;
                    itemTop += (rowHeight + itemSpacing);
                    rowHeight = 0;
                }
            }
            rowHeight = Math.max(childHeight, rowHeight);
            // Re-measures with EXACTLY specs at the already measured size, fixing each child to
            // the size the wrap walk used.
            child.measure(MeasureSpec.makeMeasureSpec(childlinewidth,
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                    childHeight, MeasureSpec.EXACTLY));
            child.layout(itemLeft, itemTop, itemLeft + childlinewidth,
                    itemTop + childHeight);
            itemLeft += (childlinewidth + itemSpacing);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        availableWidth = 0;
        totalHeight = 0;
        availableWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft()
                - this.getPaddingRight();
        int itemWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth,
                MeasureSpec.AT_MOST);
        int itemHeightSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);

        final int childCount = getChildCount();
        if (childCount == 0) {
            super.onMeasure(itemWidthSpec, itemHeightSpec);
            return;
        }
        int itemLeft = itemSpacing;
        int rowHeight = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(itemWidthSpec, itemHeightSpec);
                int itemWidth = child.getMeasuredWidth();
                int itemHeight = child.getMeasuredHeight();
                // Example with availableWidth 300 and spacing 10: items of width 120 start at 10
                // and 140, since 140+120+10=270 fits, while a third needs 270+120+10=400 > 300 and
                // starts a new row at 10.
                if ((itemLeft + itemWidth + itemSpacing) > availableWidth) {
                    totalHeight += (rowHeight + itemSpacing);
                    rowHeight = itemHeight;
                    itemLeft = itemSpacing;
                } else {
                    rowHeight = Math.max(rowHeight, itemHeight);
                }
                itemLeft += itemWidth + itemSpacing;
            }
        }
        // The last row is never closed inside the loop, so its height and spacing are added here.
        totalHeight += (rowHeight + itemSpacing);
        // Expects the layout params to be MarginLayoutParams, or this cast throws.
        MarginLayoutParams params = (MarginLayoutParams) this
                .getLayoutParams();
        // Adds top margin, bottomMargin, both paddings and one more spacing; for two rows of
        // height 40 with spacing 10, zero padding and zero margins this gives 50+50+10 = 110.
        totalHeight += params.topMargin
                + bottomMargin
                + this.getPaddingTop()
                + this.getPaddingBottom()
                + itemSpacing;
        int measuredWidth = resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
        int measuredHeight = resolveSize(totalHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Does not request a new layout pass; the value takes effect at the next measure.
     */
    public void setBottomMargin(int margin) {
        bottomMargin = margin;
    }
}
