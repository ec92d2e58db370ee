/*
 * Lays out its children as a grid of equal-width cells in a fixed number of columns, with a pixel
 * spacing between cells. onMeasure measures each child unconstrained and reports the widest child
 * as its width. Its height is the rows filled so far times the tallest child, plus gaps, paddings,
 * the top margin and an extra bottom margin. onLayout then splits the available width evenly
 * across the columns and re-measures each child to an exact cell size.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.seldato.droid.tutu.R;
import com.seldato.tutu.list.widget.view.SquareChildView;

public class SquareGridView extends ViewGroup {
    private static final int DEFAULT_COLUMNS = 3;

    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private int columns;
    private int spacing;
    /**
     * Extra height added below the grid in onMeasure. It only affects the next measure pass,
     * because the setter does not request a layout.
     */
    private int bottomMargin=0;
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public SquareGridView(Context context) {
        this(context, null);
    }

    public SquareGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styled attribute index 0 gives the column count (default 3), and index 1 gives the
        // spacing in pixels (default 0).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareGridView);
        columns = a.getInteger(0, DEFAULT_COLUMNS);
        spacing = a.getDimensionPixelSize(1, 0);

        if (a != null) {
            a.recycle();
        }
    }


    /**
     * Triggers a new measure and layout, so both passes use the new column count.
     */
    public void setColumns(int i) {
        columns = i;
        requestLayout();
    }

    /**
     * Passes the label to each child that is a SquareChildView; other kinds of child are skipped.
     */
    public void setChildLabel(String label) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SquareChildView) {
                ((SquareChildView) child).updateDownloadState(label);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Width left for the cells after the paddings, the offset l and the (columns - 1) gaps.
        // For example, with l = 0, r = 330, no padding, spacing 15 and 3 columns: 330 - 30 = 300,
        // so each cell is 100 wide.
        int quarterWidth = (r - getPaddingRight() - (getPaddingLeft() + l) - (spacing * (columns-1))) ;


        int numberOfChildren = getChildCount();
        if (numberOfChildren == 0) {
            return;
        }

        int top = 0;
        int w = quarterWidth / this.columns;
        int h = 0;
        top += getPaddingTop();
        for (int i = 0; i < numberOfChildren; i++) {
            View child = getChildAt(i);
            // h is the tallest measured height among the children visited so far, so each child's
            // height and row offset use the maximum up to and including that child.
            if(h<child.getMeasuredHeight()){
                h= child.getMeasuredHeight();
            }
            // Column is i % columns and row is i / columns. Continuing the example, child 4 sits
            // in column 1, row 1, so its left edge is 100 + 15 = 115 and its top is h + 15.
            int c1_l = getPaddingLeft() + (i%columns) * w + spacing* (i%columns);
            int c1_t = getPaddingTop() + h*(i/this.columns) + spacing*(i/this.columns);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            child.layout(c1_l, c1_t, c1_l + w, c1_t + h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max_h = 0;
        measuredWidth = 0;
        measuredHeight = 0;

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
        }

        // The parent's sizes are passed on with UNSPECIFIED mode, so each child reports its
        // natural size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);

        int numberOfChildren = getChildCount();

        if (numberOfChildren == 0) {
            super.onMeasure(childWidthSpec, childHeightSpec);
            return;
        }

        for (int i = 0; i < numberOfChildren; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                measuredWidth = Math.max(measuredWidth, child.getMeasuredWidth());

                max_h = Math.max(max_h, child.getMeasuredHeight());
                // Counts rows up to this child's index. With 3 columns, a tallest child of 100 and
                // spacing 10, the child at index 4 gives 2 × 100 + 1 × 10 = 210.
                measuredHeight = (1 + i/this.columns) * max_h + (i/this.columns) * this.spacing;
            }
        }

        // Requires the parent to supply MarginLayoutParams; any other type makes this cast throw.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        measuredHeight = lp.topMargin + bottomMargin  + getPaddingTop() + getPaddingBottom() + measuredHeight;

        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(measuredHeight, heightMeasureSpec));
    }
}
