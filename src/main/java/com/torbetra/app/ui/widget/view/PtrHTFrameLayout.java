/*
 * A pull-to-refresh frame that classifies each gesture once, on the first move after touch-down,
 * as horizontal or not. Every event of that gesture is then routed by that choice, and lifting or
 * cancelling resets it.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.pulllist.widget.PtrClassicFrameLayout;

/**
 * 横纵向布局框架，辅助ViewPager 列表的横纵向布局冲突
 */

public class PtrHTFrameLayout extends PtrClassicFrameLayout {

    private float lastX;
    private float lastY;
    private boolean pagerDisabled = false;
    private ViewPager viewPager;
    private float downRawY;
    private float downX;
    private boolean horizontalMove;
    private boolean directionChecked;
    private int pendingMode;

    public PtrHTFrameLayout(Context context) {
        super(context);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Y is taken in raw screen coordinates, while X is relative to this view.
                downRawY = event.getRawY();
                directionChecked = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!directionChecked) {
                    float moveX = event.getX() - downX;
                    float moveRawY = event.getRawY() - downRawY;
                    // tan(45°) is 1, so a move counts as horizontal when |dy| < |dx|. A move of dx
                    // 30, dy 10 gives a ratio of 0.33 and is horizontal, while dx 0 gives infinity
                    // or NaN, and both count as not horizontal.
                    horizontalMove = (Math.abs(moveRawY) / Math.abs(moveX)) < Math.tan(Math.toRadians(45.0));
                    directionChecked = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalMove = false;
                // Both flags are cleared on up or cancel, so the next gesture is tested afresh,
                // and the up event itself then goes to super.dispatchTouchEvent.
                directionChecked = false;
                break;
        }

        // Horizontal gestures go to dispatchTouchEventSupper, and all others to the pull-to-refresh
        // parent.
        if (horizontalMove) {
            return dispatchTouchEventSupper(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
}
