/*
 * onInterceptTouchEvent watches gestures headed for the children and takes one over once it turns
 * into a rightward swipe. onTouchEvent then drags the content with a negative scrollX and, on
 * release, asks shouldFinish whether to slide it out or back. slideBy starts the Scroller, and
 * computeScroll steps it each frame and tells the listener when a slide-out ends. Both touch
 * handlers share the down point and the sliding and finishing flags.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Swipe to the right to close the screen. A drag that starts on the touch view (anywhere when
 * none is set) and moves more sideways than down takes the content along; let go past a third
 * of the width and the content slides out and the listener is told, otherwise it slides back.
 */
public class SildingFinishLayout extends FrameLayout {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    private final int touchSlop;
    private final Scroller scroller;
    private View touchView;
    private OnSildingFinishListener listener;
    /**
     * Down point in raw screen coordinates, the same point startsOnTouchView tests against the
     * touch view's visible rectangle.
     */
    private float downX;
    private float downY;
    private boolean sliding;
    /**
     * Set once the content starts sliding out; while set, no new drag starts or moves the content.
     */
    private boolean finishing;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.listener = listener;
    }

    /** Whether letting go after a drag of dx pixels closes a layout of the given width. */
    public static boolean shouldFinish(float dx, int width) {
        // The threshold is a third of the width: at 1080 px a drag of 400 closes and 300 slides
        // back; a width of 0 never closes.
        return width > 0 && dx > width / 3f;
    }

    private boolean startsOnTouchView() {
        if (touchView == null) return true;
        Rect rect = new Rect();
        if (!touchView.getGlobalVisibleRect(rect)) return false;
        return rect.contains((int) downX, (int) downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = Math.abs(event.getRawY() - downY);
                // Past the slop and moving right more than vertically: returning true takes the
                // rest of the gesture from the children.
                if (!finishing && dx > touchSlop && dy < dx && startsOnTouchView()) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Returning true keeps the events coming when no child took the down, so the swipe
                // can still start in the move case below.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                if (!sliding && dx > touchSlop && Math.abs(event.getRawY() - downY) < dx
                        && startsOnTouchView()) sliding = true;
                // A negative scrollX shows the content moved right; a leftward drag is held at 0
                // so the content never moves past its start.
                if (sliding && !finishing) scrollTo(-(int) Math.max(0, dx), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding && !finishing) {
                    sliding = false;
                    if (shouldFinish(event.getRawX() - downX, getWidth())) {
                        finishing = true;
                        slideBy(-getWidth() - getScrollX());
                    } else {
                        slideBy(-getScrollX());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void slideBy(int delta) {
        // One millisecond per pixel, at least 100: from scrollX -400 on a 1080 px layout, sliding
        // out moves -680 in 680 ms and sliding back moves 400 in 400 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.max(100, Math.abs(delta)));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // The step that reaches the end still returns true and marks the scroller finished, so
            // the listener is told once.
            if (scroller.isFinished() && finishing && listener != null) {
                listener.onSildingFinish();
            }
        }
    }
}
