/*
 * Floats a view supplied by a subclass over an activity in its own application window, lets the
 * user drag it and reports taps to a listener. show removes any current view, then attachToWindow
 * adds the new one through the WindowManager and starts a repeating scale pulse. On a touch down
 * the helper records the finger's offset inside the view and pauses the pulse. Moves reposition
 * the window. On up or cancel it restarts the pulse and fires the click callback when the finger
 * lifted near where it went down.
 */
package com.torbetra.app.ui.floattoolbar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torbetra.app.ui.anim.interpolator.ElasticOutInterpolator;

public abstract class FloatToolBarHelper {

    private static final int EDGE_GAP = 200;
    private static final int DEFAULT_Y_OFFSET = 400;
    public WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View toolBarView;
    private int screenWidth;
    private int screenHeight;
    private float touchOffsetX;
    private float touchOffsetY;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    private FloatToolBarClickListener listener;
    private AnimatorSet animatorSet;
    private int posX;
    private int posY;
    private int touchSlop;
    /**
     * Always consumes the event, so the view's own click handling is bypassed and clicks are
     * detected by isToolBarClicked instead.
     */
    private android.view.View.OnTouchListener touchListener = (view, event) -> {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isToolBarClicked(event)) {
                    if (listener != null) {
                        listener.onFloatToolBarClick(toolBarView);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    };

    private Activity activity;

    public FloatToolBarHelper(Activity activity) {
        this.activity = activity;
        // One density-independent pixel in raw pixels, e.g. 3 at density 3.0; the cast truncates,
        // so at density 0.75 it becomes 0.
        touchSlop = (int) (1 * activity.getResources().getDisplayMetrics().density);
    }

    private void onActionDown(MotionEvent event) {
        touchOffsetX = event.getX();
        touchOffsetY = event.getY();

        rawX = event.getRawX();
        rawY = event.getRawY();
        downRawX = rawX;
        downRawY = rawY;
        stopPulse();
    }

    private void attachToWindow() {
        if (activity == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        windowManager = activity.getWindowManager();
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // With screenWidth 1080 and posX 0 the window starts at x 880. The remembered posX/posY
        // act only as lower bounds, and y is never below 400.
        layoutParams.x = Math.max(posX, screenWidth - EDGE_GAP);
        layoutParams.y = Math.max(posY, DEFAULT_Y_OFFSET);
        toolBarView = createToolBarView(inflater);
        if (toolBarView != null) {
            windowManager.addView(toolBarView, layoutParams);
            toolBarView.setOnTouchListener(touchListener);
            startPulse();
        }
    }

    private void startPulse() {
        if (toolBarView == null) return;
        stopPulse();
        ObjectAnimator pulseX = ObjectAnimator.ofFloat(toolBarView, "scaleX", 1F, 0.8F, 1F);
        ObjectAnimator pulseY = ObjectAnimator.ofFloat(toolBarView, "scaleY", 1F, 0.8F, 1F);
        // The set's 2000 ms applies to each child, so every 1 → 0.8 → 1 scale cycle lasts 2000 ms
        // and repeats up to 10000 times.
        pulseX.setRepeatCount(10000);
        pulseY.setRepeatCount(10000);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(2000L);
        animatorSet.setInterpolator(new ElasticOutInterpolator(0.4F));
        animatorSet.playTogether(pulseX, pulseY);
        animatorSet.start();
    }

    private void stopPulse() {
        if (animatorSet != null) {
            // The scale is reset before cancelling, so a drag or removal does not leave the view
            // shrunk mid-pulse; animatorSet is only non-null while toolBarView is set.
            toolBarView.setScaleX(1F);
            toolBarView.setScaleY(1F);
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void updatePosition() {
        WindowManager.LayoutParams params = this.layoutParams;
        // Keeps the finger on the same point of the view: the origin is the raw position minus the
        // offset captured on down. For example, raw 500 with offset 40 gives x 460.
        posX = params.x = (int) (rawX - touchOffsetX);
        posY = params.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(toolBarView, params);
    }

    public void setListener(FloatToolBarClickListener listener) {
        this.listener = listener;
    }

    public void setPosition(int x, int y) {
        WindowManager.LayoutParams layoutParams = this.layoutParams;
        if (layoutParams != null) {
            layoutParams.x = x;
            layoutParams.y = y;
        }
    }

    private boolean isToolBarClicked(MotionEvent event) {
        startPulse();
        // Counts as a click when the down point lies strictly within 10 px of the last position
        // taken by a move, or of the down point itself if no move passed the slop check.
        return isInsideRect(downRawX, downRawY, new Rect((int) rawX - 10, (int) rawY - 10, (int) rawX + 10, (int) rawY + 10));
    }

    public void show() {
        hide();
        attachToWindow();
    }

    private boolean isInsideRect(float x, float y, Rect rect) {
        return x > rect.left && x < rect.right && y > rect.top && y < rect.bottom;
    }

    public void hide() {
        // Does nothing when no view is shown; clearing windowManager makes the leading hide() in
        // the next show() a no-op.
        if (windowManager != null && toolBarView != null) {
            stopPulse();
            windowManager.removeViewImmediate(toolBarView);
            windowManager = null;
            toolBarView = null;
        }
    }

    private boolean onActionMove(MotionEvent event) {
        // A move is ignored until it has left the down point by at least touchSlop on both axes.
        if (Math.abs(event.getRawX() - downRawX) < touchSlop || Math.abs(event.getRawY() - downRawY) < touchSlop)
            return true;
        rawX = event.getRawX();
        rawY = event.getRawY();
        updatePosition();
        return false;
    }

    /**
     * Called on each attach with an inflater for the activity; returning null means no window is
     * added and no pulse starts.
     */
    protected abstract View createToolBarView(LayoutInflater inflater);

    public interface FloatToolBarClickListener {
        void onFloatToolBarClick(View view);
    }
}
