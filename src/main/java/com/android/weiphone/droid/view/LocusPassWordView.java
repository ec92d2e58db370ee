/*
 * Draws a 3 by 3 grid of dots in the largest square that fits in the view's top left corner, and
 * turns a drag into the ordered list of dots it crosses. onTouchEvent collects dot indices into
 * selected and records the finger position; onDraw paints the selected dots, the lines between
 * them and a trailing line to the finger. On lift the indices are joined into a digit string for
 * the listener. The drawn path stays on screen until clearPassword or the next touch down.
 */
package com.android.weiphone.droid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 pattern lock. A drag links the points it passes (each once); when the finger lifts, the
 * listener gets the points' digits (0 top left .. 8 bottom right) in the order drawn.
 */
public class LocusPassWordView extends View {

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indices 0 to 8 in the order they were reached; there are no duplicates, because onTouchEvent
     * checks contains before adding.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private OnPatternListener listener;
    /**
     * Last finger position; a touchX of -1 means no finger is down, which hides the trailing line.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LocusPassWordView(Context context) {
        this(context, null);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(0x2e, 0x9b, 0x4f));
        linePaint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Clears the drawn pattern. */
    public void clearPassword() {
        selected.clear();
        invalidate();
    }

    private float cell() {
        // Side of one cell: for a 300 by 450 view it is 100, so the grid fills the top left 300 by
        // 300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int i) {
        return cell() * (i % 3) + cell() / 2;
    }

    private float centerY(int i) {
        // The row is i / 3 and the column is i % 3, so with a cell of 100, point 5 is centred at
        // 250, 150.
        return cell() * (i / 3) + cell() / 2;
    }

    /** The point under x, y (within a third of a cell of its centre), -1 for none. */
    int pointAt(float x, float y) {
        float cell = cell();
        // Before layout the size is 0, so no point can be hit.
        if (cell <= 0) {
            return -1;
        }
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            // The hit radius is a third of a cell, about 33 pixels for a cell of 100, so it
            // reaches past the drawn dot, whose radius is cell / 6.
            if (dx * dx + dy * dy <= (cell / 3) * (cell / 3)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch throws away the previous pattern, then falls through to the move
                // handling, so the dot under the first touch counts.
                selected.clear();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(event.getX(), event.getY());
                if (point >= 0 && !selected.contains(point)) {
                    selected.add(point);
                }
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only touchX is reset, because onDraw tests touchX alone before drawing the
                // trailing line.
                touchX = -1;
                StringBuilder pattern = new StringBuilder();
                for (int p : selected) {
                    pattern.append(p);
                }
                invalidate();
                // A lift that touched no dot reports nothing.
                if (pattern.length() > 0 && listener != null) {
                    listener.onPatternComplete(pattern.toString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() / 6;
        for (int i = 0; i < 9; i++) {
            pointPaint.setColor(selected.contains(i) ? Color.rgb(0x2e, 0x9b, 0x4f) : Color.GRAY);
            canvas.drawCircle(centerX(i), centerY(i), radius, pointPaint);
        }
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        if (touchX >= 0 && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
