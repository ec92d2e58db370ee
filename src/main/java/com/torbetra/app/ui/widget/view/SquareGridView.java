/*
 * Lays children out in a grid with a fixed number of columns, where each cell is one column wide
 * and as tall as the tallest child. The column count and gap come from XML attributes or from
 * setColumns. onMeasure measures children without limits to find the widest and tallest, and
 * onLayout then re-measures each child to exactly its cell size before placing it row by row. Once
 * a click listener is set, it is bound to every child, and addView binds all children again so
 * that later additions also report their index.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.seldato.droid.tutu.R;

public class SquareGridView extends ViewGroup {
    /**
     * Column count used when the sgvColumns attribute is absent.
     */
    private final static int defaultColumns = 3;
    /**
     * Widest unconstrained child width from the latest onMeasure pass; it becomes the width this
     * view asks for.
     */
    private int maxChildWidth = 0;
    private int totalHeight = 0;
    private int columns;
    private int spacing;
    /**
     * Set only through setBottomMargin and added to the measured height; the bottom margin in the
     * layout params is not read.
     */
    private int bottomMargin = 0;
    public SquareGridView(Context context) {
        this(context, null);
    }

    public SquareGridView(Context context,
                          AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareGridView(Context context,
                          AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads sgvColumns, default 3, and sgvSpacing, default 0 pixels; both must be read before
        // recycle() below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareGridView);
        this.columns = typedArray.getInteger(R.styleable.SquareGridView_sgvColumns, defaultColumns);
        this.spacing = typedArray.getDimensionPixelSize(R.styleable.SquareGridView_sgvSpacing, 0);
        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);

        // Binding again walks all children, so an insertion at index 0 renumbers every later
        // child.
        if (gridChildClickListener != null) {
            bindChildClickListeners();
        }
    }

    /**
     * Gives each child a new click listener that reports the child and the index it had when this
     * method ran.
     */
    public void bindChildClickListeners() {
        for (int i = 0; i < getChildCount(); i++) {
            // A final copy is needed because the anonymous class cannot capture the changing loop
            // variable.
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a listener set later through the setter is
                    // the one called.
                    gridChildClickListener.onGridChildClick(v, position);
                }
            });
        }
    }

    /**
     * Splits the content width into equal columns and puts child i at column i % columns and row i
     * / columns. Example: width 330, no padding, 3 columns, spacing 15 gives columnWidth = (330 -
     * 30) / 3 = 100, and child 4 lands at column 1, row 1, with x = 100 + 15 = 115.
     */
    @Override
    protected void onLayout(boolean changed, int l,
                            int t, int r, int b) {
        final int width = r - l;
        int cellHeight = 0;
        int offsetY = 0;

        final int count = getChildCount();
        // With no children there is nothing to place, and the top padding is applied only in the
        // other branch.
        if (count == 0) {
            return;
        } else {
            offsetY += getPaddingTop();
        }
        // Integer division drops the remainder, so up to columns - 1 pixels stay empty at the
        // right edge.
        final int columnWidth = (width - getPaddingRight() - getPaddingLeft() - (columns - 1) * spacing)
                / columns;

        int x;
        int y;
        int childW, childH;
        View childView;

        // The tallest measured child sets one row height shared by all rows; children of any
        // visibility count here.
        for (int i = 0; i < count; i++) {
            cellHeight = Math.max(cellHeight, getChildAt(i).getMeasuredHeight());
        }

        for (int i = 0; i < count; i++) {
            childView = getChildAt(i);
            // cellHeight already holds the tallest measured height of all children, so every
            // child gets that same height.

            x = getPaddingLeft() + (i % columns) * columnWidth + (i % columns) * spacing;
            // Example continued: with cellHeight 120, child 4 is in row 1, so y = paddingTop + 120
            // + 15.
            y = offsetY + (i / columns) * cellHeight + (i / columns) * spacing;

            childW = columnWidth;
            childH = cellHeight;
            // EXACTLY specs force the child's own layout to fit the cell before layout() assigns
            // its bounds.
            childView.measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
            childView.layout(x, y, x
                    + childW, y
                    + childH);
        }
    }

    /**
     * Measures visible children, keeps the widest and the tallest, and takes the row count from
     * the last visible child. Example: 7 children in 3 columns with tallest 120 and spacing 15
     * gives rows = 3 and height 360 + 30 = 390, before padding and margins are added.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fields still hold the previous pass's result, so they are reset first.
        maxChildWidth = 0;
        totalHeight = 0;
        int totalCellWidth, childWidthMeasureSpec, childHeightMeasureSpec;
        int maxCellHeight = 0;

        int widthSpecMode, widthSpecSize, heightSpecMode, heightSpecSize;

        widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED lets each child report its natural size; the parent's size travels only as a
        // hint.
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.UNSPECIFIED);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.UNSPECIFIED);

        final int count = getChildCount();
        if (count == 0) {
            // With UNSPECIFIED specs, the default measure gives the suggested minimum size.
            super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
            return;
        }

        View child;
        int rows;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
                maxCellHeight = Math.max(maxCellHeight,
                        child.getMeasuredHeight());

                // Rows are counted from the child index, so the last visible child in loop order
                // sets the final height.
                rows = (i / columns + 1);

                totalHeight = rows * maxCellHeight + (rows - 1) * spacing;
            }
        }

        // The parent must supply MarginLayoutParams, or this cast throws.
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        totalHeight += (layoutParams.topMargin + bottomMargin + getPaddingTop() + getPaddingBottom());

        totalCellWidth = maxChildWidth;


        // resolveSize keeps the wanted size under an AT_MOST limit and takes an EXACTLY size as it
        // is.
        setMeasuredDimension(resolveSize(totalCellWidth, widthMeasureSpec),
                resolveSize(totalHeight, heightMeasureSpec));
    }

    /**
     * Takes effect only at the next measure pass; it does not request one.
     */
    public void setBottomMargin(int margin){
        this.bottomMargin = margin;
    }

    /**
     * Must be positive, because zero columns divides by zero in both onMeasure and onLayout.
     */
    public void setColumns(int columns) {
        this.columns = columns;
        requestLayout();
    }

    /**
     * While this is null, addView does not bind any child listeners.
     */
    private OnGridChildClickListener gridChildClickListener;

    /**
     * Binds at once to the existing children; children added later are bound through addView.
     */
    public void setOnSquareGridChildClickListener(OnGridChildClickListener listener) {
        this.gridChildClickListener = listener;
        bindChildClickListeners();
    }

    public interface OnGridChildClickListener {
        void onGridChildClick(View childView, int position);
    }
}
