/*
 * Draws the 27 entries of LETTERS in equal slices of the view's height and maps touches onto them
 * through letterIndexAt. onTouchEvent and onDraw share chosen: a touch sets it to the slice under
 * the finger, calling the listener and filling the hint view only when it changes, and onDraw
 * paints that entry in blue. Release or cancel sets it back to -1.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of the letters A to Z and "#". Touching or dragging over it reports the letter under
 * the finger (once per change) and shows it large in the hint view, which hides again on release.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView hintView;
    /**
     * Index of the highlighted letter, or -1 while nothing is touched; resetting to -1 on release
     * lets the next touch report even the same letter again.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** The index of the letter at height y of a bar of the given height, kept inside the list. */
    public static int letterIndexAt(float y, int height) {
        if (height <= 0) return 0;
        // Scales y to a slice: with height 540, y 100 gives 100 / 540 * 27 = 5, "F"; a y above or
        // below the bar is clamped to 0 or 26 ("#").
        int index = (int) (y / height * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float cell = (float) height / LETTERS.length;
        // Text takes 80% of a slice or of the width, whichever is smaller; with height 540 each
        // slice is 20 px, so the size is at most 16 and letter i sits on baseline 20i + 16.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (hintView != null) hintView.setVisibility(View.GONE);
            invalidate();
            return true;
        }
        int index = letterIndexAt(event.getY(), getHeight());
        if (index != chosen) {
            chosen = index;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
            if (hintView != null) {
                hintView.setText(LETTERS[index]);
                hintView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}
