/*
 * A hand-drawn loading indicator with three display states, set from XML or at runtime. While
 * loading, a Handler reposts AnimationRunnable every animDelay milliseconds; each run moves the
 * highlighted dot one step and redraws, and attaching to the window starts this loop while
 * detaching stops it. onLayout computes the content area and the dot row's position for onDraw to
 * use. In the text state, an optional image and text are drawn centred instead, and
 * setLoadingStatus hides the view for the hidden state.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.seldato.droid.tutu.R;

/**
 * 点动画Loading
 */

public class PointLoadingView extends View {

    private int width, height;
    private final static int DEFAULT_DOT_COUNT = 3;
    private final static int DEFAULT_DELAY = 500;
    public static final int STATE_LOADING = 0;
    public static final int STATE_HIDDEN = 1;
    public static final int STATE_TEXT = 2;

    private int status = STATE_LOADING;
    private final static int DEFAULT_DOT_SIZE = 10;

    private int dotCount;
    private int animDelay;
    private int dotColor;
    private int activeColor;
    private float dotSpacing;
    private float dotRadius;

    private Paint dotPaint;
    private Paint activePaint;
    private Paint textPaint;


    private int startX;
    private int centerY;
    //动态开始的点
    private int activeIndex;
    private int contentWidth;
    private AnimationRunnable animRunnable;
    private Handler handler;
    private int textResId;
    private int imageResId;

    private Bitmap image;
    private String text;


    public PointLoadingView(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without XML values the defaults apply: radius 10 px, spacing four times the radius (40
        // px), three dots, a 500 ms delay and the loading state. A value of -1 marks a missing
        // text or image resource.
        TypedArray a = obtainAttributes(context, attrs, R.styleable.PointLoadingView);
        if (a != null) {
            try {
                dotRadius = a.getDimension(R.styleable.PointLoadingView_plvDotRadius, DEFAULT_DOT_SIZE);
                dotColor = a.getColor(R.styleable.PointLoadingView_plvDotColor, 0x55ffffff);
                activeColor = a.getColor(R.styleable.PointLoadingView_plvActiveColor, Color.WHITE);
                dotSpacing = a.getDimension(R.styleable.PointLoadingView_plvDotSpacing, dotRadius * 4);
                dotCount = a.getInt(R.styleable.PointLoadingView_plvDotCount, DEFAULT_DOT_COUNT);
                animDelay = a.getInt(R.styleable.PointLoadingView_plvAnimDelay, DEFAULT_DELAY);
                textResId = a.getResourceId(R.styleable.PointLoadingView_plvText, -1);
                imageResId = a.getResourceId(R.styleable.PointLoadingView_plvImage, -1);
                status = a.getInt(R.styleable.PointLoadingView_plvStatus, STATE_LOADING);
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                a.recycle();
            }
        }
        // The image and text are resolved once here, so later state changes reuse them.
        if (imageResId != -1) {
            image = BitmapFactory.decodeResource(getResources(), imageResId);
        }
        if (textResId != -1) {
            text = getResources().getString(textResId);
        }
        dotPaint = new Paint();
        dotPaint.setColor(dotColor);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        activePaint = new Paint();
        activePaint.setColor(activeColor);
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(60);
    }


    private class AnimationRunnable implements Runnable {

        @Override
        public void run() {
            // Advances the highlight and wraps at dotCount, so with three dots it goes 0, 1, 2, 0.
            activeIndex = ++activeIndex >= dotCount ? 0 : activeIndex;
            invalidate();
            // Reposting itself keeps the loop going until removeCallbacks is called.
            handler.postDelayed(this, animDelay);
        }
    }

    private void startAnimation() {
        if (handler == null) {
            handler = new Handler();
        }
        if (animRunnable == null) {
            animRunnable = new AnimationRunnable();
        }
        // Removing any pending post first keeps a single loop running even when start is called
        // twice. The first step comes one delay later, not at once.
        handler.removeCallbacks(animRunnable);
        handler.postDelayed(animRunnable, animDelay);
    }

    private void stopAnimation() {
        if (handler != null && animRunnable != null) {
            handler.removeCallbacks(animRunnable);
        }
    }

    public PointLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attrRes) {
        return context.obtainStyledAttributes(attrs, attrRes, 0, 0);
    }

    public PointLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the loading state runs the loop, while the other states draw a static frame.
        if (status == STATE_LOADING) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (status == STATE_LOADING) {
            stopAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status == STATE_LOADING) {
            for (int i = 0; i < dotCount; i++) {
                // Each dot's centre is startX plus i times (2 × radius + spacing). With radius 10,
                // spacing 40 and width 300, contentWidth is 140, startX is 80, and the centres
                // fall at 80, 140 and 200.
                canvas.drawCircle(startX + (i * dotRadius * 2 + i * dotSpacing), centerY, dotRadius, activeIndex == i ? activePaint : dotPaint);
            }
        } else if (status == STATE_TEXT) {
            if (image != null) {
                canvas.drawBitmap(image, width / 2 - image.getWidth() / 2, height / 2 - image.getHeight() / 2, textPaint);
            }
            if (text != null && !text.isEmpty()) {
                float textWidth = textPaint.measureText(text);
                // The text baseline sits below the vertical centre by the image height, or at the
                // centre when there is no image.
                canvas.drawText(text, width / 2 - textWidth / 2, height / 2 + (image != null ? image.getHeight() : 0), textPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The width and height cover the area inside the padding and are recomputed on every
        // layout pass.
        width = right - getPaddingRight() - (left + getPaddingLeft());
        height = bottom - getPaddingBottom() - (top + getPaddingTop());
        contentWidth = (int) (dotCount * (dotRadius * 2) + (dotCount - 1) * dotSpacing);
        startX = width / 2 - contentWidth / 2;
        // centerY is placed one radius above the vertical middle.
        centerY = (int) (height / 2 - dotRadius);
    }

    public void setLoadingStatus(int status) {
        // Setting the current state again does nothing, not even a redraw.
        if (this.status == status) {
            return;
        }
        this.status = status;
        if (status == STATE_LOADING) {
            startAnimation();
        } else {
            stopAnimation();
        }
        // Only the text state is clickable, and only the hidden state is GONE.
        setClickable(status == STATE_TEXT);
        setVisibility(status == STATE_HIDDEN ? View.GONE : View.VISIBLE);
        invalidate();
    }
}
