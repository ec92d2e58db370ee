/*
 * Shows a rating as a row of plain views, each with an oval GradientDrawable background. initStars
 * rebuilds the circles and reapplies the stored rating. setRating recolours only the children that
 * exist, so a rating set before initStars is kept and shown once the circles are made.
 */
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of stars, the first "rating" of them filled.
 */
public class AppRatingView extends LinearLayout {
    private static final int COLOR_ON = 0xFFFFB300;
    private static final int COLOR_OFF = 0xFFBDBDBD;
    private int rating;

    public AppRatingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AppRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Makes count stars, each sizeDp wide and high. */
    public void initStars(int count, int sizeDp) {
        removeAllViews();
        // Converts the dp size to pixels for the screen density; each star's right margin is a
        // quarter of that.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            View star = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 4;
            addView(star, lp);
        }
        setRating(rating);
    }

    public void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets a new drawable; a rating above the star count fills all of them, and
            // 0 or less fills none.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i < rating ? COLOR_ON : COLOR_OFF);
            getChildAt(i).setBackgroundDrawable(shape);
        }
    }
}
