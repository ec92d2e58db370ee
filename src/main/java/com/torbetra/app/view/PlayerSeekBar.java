package com.torbetra.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.seldato.droid.tutu.R;

public class PlayerSeekBar extends View {
    private final static float DEFAULT_TRACK_HEIGHT = 5;

    private final static int DEFAULT_WIDTH = 200;

    /**
     * Seek bar change listener.
     */
    public interface PlayerSeekBarListener {
        public void onProgressChanged(PlayerSeekBar seekbar, long progress);

        public void onStopTrackingTouch(PlayerSeekBar seekbar);

        public void onStartTrackingTouch(PlayerSeekBar seekbar);
    }

    private Bitmap thumbBitmap;
    private boolean dragging;
    private long maxProgress;
    private long currentProgress;
    private long secondaryProgress;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private PlayerSeekBarListener listener;
    private int trackHeight;
    private Paint secondaryPaint;
    private int secondaryHeight = 0;
    private int thumbResId;
    private float pixelsPerUnit;
    private int trackWidth;
    private int thumbHeight;

    private int thumbWidth = 0;

    private int touchSlop;
    private float touchOffset;

    private int progressColor;

    private int backgroundColor;

    private int secondaryColor;

    /**
     * Constructor of the class.
     * 
     * @param context
     *            android context
     */
    public PlayerSeekBar(Context context) {
        this(context, null);
    }

    private void disallowParentIntercept() {
        ViewParent vp = getParent();
        if (vp != null) {
            vp.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Initialize paints.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(secondaryColor);
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        secondaryPaint = new Paint();
        secondaryPaint.setColor(backgroundColor);
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Fit the track and the thumb
            int currentHeight = Math.max(trackHeight, secondaryHeight);
            // Lets the thumb overhang the track evenly. Thumb 20 and track 5 give 35. With no
            // thumb the value is negative, and the max falls back to the track height.
            int thumbSize = thumbHeight * 2 - currentHeight;
            result = Math.max(thumbSize, currentHeight) + getPaddingTop()
                    + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Default width plus padding
            result = DEFAULT_WIDTH + getPaddingStart() + getPaddingEnd();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        // for calculating progress, minus the thumb width
        if (thumbBitmap != null) {
            // Side effect: setProgressMax reads trackWidth, so onMeasure must call this before
            // recomputing the scale.
            trackWidth = result - thumbBitmap.getWidth();
        } else {
            trackWidth = result;
        }

        return result;
    }

    private void beginDrag(MotionEvent event) {
        setPressed(true);
        startTracking();
        updateProgressFromEvent(event);
        disallowParentIntercept();
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    private void updateProgressFromEvent(MotionEvent event) {
        // Maps the touch X to a progress unit, centred on the thumb, then clamps to
        // 0..maxProgress. With start padding 10, thumb 20 and 2.6 px per unit, x=150 gives
        // (150-10-10)/2.6 = 50.
        currentProgress = (long) ((event.getX() - getPaddingStart() - thumbWidth / 2) / pixelsPerUnit);
        if (currentProgress <= 0) {
            currentProgress = 0;
        } else if (currentProgress > maxProgress) {
            currentProgress = maxProgress;
        }
        invalidate();
        if (listener != null) {
            // Fired on every update, even when the value did not change.
            listener.onProgressChanged(this, getCurrentProgress());
        }
    }

    /**
     * Returns true if any parent has {@link ViewGroup#shouldDelayChildPressedState()}.
     * 
     * @return True if any parent has {@link ViewGroup#shouldDelayChildPressedState()}
     */
    public boolean isParentDelayingPress() {
        ViewParent current = getParent();
        // Walks every ancestor, not only the direct parent.
        while (current != null && current instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) current;
            if (parent.shouldDelayChildPressedState()) {
                return true;
            }
            current = current.getParent();
        }
        return false;

    }

    void startTracking() {
        dragging = true;
    }

    void stopTracking() {
        dragging = false;
    }

    public long getCurrentProgress() {
        return this.currentProgress;
    }

    public long getCurrentSecondProgress() {
        return this.secondaryProgress;
    }

    public long getProgressMax() {
        return this.maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the track vertically. Height 35 and track 5 give an offset of 15.
        int offsetY = (getHeight() - trackHeight) / 2;

        int thumbOffset = thumbWidth / 2;
        // The track is inset by half the thumb at each end, so the thumb centre can reach both
        // ends.
        float realStartX = getPaddingStart() + thumbOffset;
        float realEndX = getWidth() - getPaddingEnd() - thumbOffset;

        // background
        canvas.drawRect(realStartX, offsetY, realEndX, offsetY + trackHeight,
                backgroundPaint);

        // draw secondary progress
        int secondaryOffsetY = (getHeight() - secondaryHeight) / 2;
        canvas.drawRect(realStartX, secondaryOffsetY, realStartX + secondaryProgress
                * pixelsPerUnit, secondaryOffsetY + secondaryHeight, secondaryPaint);

        // draw progress
        canvas.drawRect(realStartX, offsetY,
                realStartX + currentProgress * pixelsPerUnit, offsetY
                        + trackHeight, progressPaint);

        // draw thumbnail
        if (thumbBitmap != null) {
            canvas.drawBitmap(thumbBitmap, getPaddingStart() + currentProgress * pixelsPerUnit,
                    getPaddingTop() + 1, new Paint());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
        // Recomputes pixels-per-unit with the newly measured trackWidth.
        setProgressMax(maxProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ignore touches while not visible
        if (getVisibility() != View.VISIBLE) {
            return super.onTouchEvent(event);
        }

        // Every gesture is consumed while visible, since true is returned below. ACTION_DOWN
        // starts a drag immediately, so the slop branch only runs when a move arrives without
        // dragging set.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {

            // Offset to the first pointer down, so we don't jump.
            if (isParentDelayingPress()) {
                touchOffset = event.getX() - thumbWidth / 2;
            }

            beginDrag(event);
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            if (dragging) {
                updateProgressFromEvent(event);
            } else if (Math.abs((event.getX() - thumbWidth / 2) - touchOffset) > touchSlop) {
                // Moved past the touch slop, so start dragging.
                beginDrag(event);
            }
            break;
        }

        case MotionEvent.ACTION_UP: {
            if (dragging) {
                updateProgressFromEvent(event);
                stopTracking();
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
            } else {
                // Touch up when we never crossed the touch slop threshold
                // should be interpreted as a tap-seek to that location.
                startTracking();
                // Tracking is set around the update so a tap moves the thumb the same way a drag
                // does. The start and stop listener calls are not made.
                updateProgressFromEvent(event);
                stopTracking();
            }

            invalidate();
            break;
        }

        case MotionEvent.ACTION_CANCEL: {

            // Cancel ends the drag without calling onStopTrackingTouch.
            if (dragging) {
                stopTracking();
                setPressed(false);
            }

            invalidate();

            break;
        }
        }

        return true;
    }

    /**
     * Set current progress.
     * 
     * @param progress
     *            progress
     */
    public void setCurrentProgress(long progress) {
        // Ignored while the user drags, so external updates cannot move the thumb under the
        // finger.
        if (!dragging) {
            currentProgress = progress;
            invalidate();
        }
    }

    /**
     * Set secondary progress.
     * 
     * @param progress
     *            progress
     */
    public void setCurrentSecondProgress(long progress) {
        // No invalidate here, so the new value shows on the next redraw.
        secondaryProgress = progress;
    }

    /**
     * Sets a listener to receive notifications of changes to the SeekBar's
     * progress level. Also provides notifications of when the user starts and
     * stops a touch gesture within the SeekBar.
     * 
     * @param listener
     *            listener
     */
    public void setPlayerSeekBarChangeListener(PlayerSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Set max progress.
     * 
     * @param maxProgress
     *            max progress
     */
    public void setProgressMax(long maxProgress) {
        // calculate pixels per unit
        this.maxProgress = maxProgress;
        // Pixels per progress unit. trackWidth 280 with paddings 10+10 over max 100 gives 2.6.
        pixelsPerUnit = (float) (trackWidth - getPaddingEnd() - getPaddingStart())
                / (float) maxProgress;
    }

    /**
     * Constructor of the class.
     * 
     * @param context
     *            Context
     * @param attrs
     *            attributes
     */
    public PlayerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of the class.
     * 
     * @param context
     *            Context
     * @param attrs
     *            attributes
     * @param defStyle
     *            style
     */
    public PlayerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PlayerSeekBar);
        // Attributes are read by styleable index. Colour defaults are white at different alphas.
        progressColor = a.getColor(3, 0xffffffff);
        backgroundColor = a.getColor(7, 0x66ffffff);
        secondaryColor = a.getColor(0, 0x22ffffff);
        thumbResId = a.getResourceId(5, -1);
        trackHeight = (int) a.getDimension(4, DEFAULT_TRACK_HEIGHT);
        secondaryHeight = (int) a.getDimension(8, DEFAULT_TRACK_HEIGHT);
        // a zero secondary height falls back to the track height
        secondaryHeight = (secondaryHeight == 0) ? trackHeight : secondaryHeight;
        maxProgress = a.getInteger(6, 100);
        currentProgress = a.getInteger(1, 50);
        secondaryProgress = a.getInteger(2, 80);
        a.recycle();

        // -1 means no thumb. thumbWidth and thumbHeight then stay 0, so no half-thumb offsets
        // apply.
        if (thumbResId != -1) {
            thumbBitmap = BitmapFactory.decodeResource(context.getResources(),
                    thumbResId);
            thumbHeight = thumbBitmap.getHeight();
            thumbWidth = (int) (thumbBitmap.getWidth());
        }

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // init paints
        initPaints();
    }
}
