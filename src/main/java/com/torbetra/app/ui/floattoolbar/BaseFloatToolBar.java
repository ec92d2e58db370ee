/*
 * Shows a draggable floating view, supplied by subclasses, in the activity's window through
 * WindowManager and reports taps on it. reset is the only path that builds the view: it removes
 * any current one, then creates layout params and adds the new view. The touch listener records
 * the press, moves the window while dragging and reports a click on release near the press point.
 * A repeating scale pulse stops on touch down and restarts on each release. posX and posY keep the
 * last dragged position across resets, but are raised to the edge minimums on each attach.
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

public abstract class BaseFloatToolBar {

    /**
     * Minimum x offset from the right edge and minimum y used when attaching.
     */
    private static final int SCREEN_EDGE_X = 200;
    private static final int SCREEN_EDGE_Y = 400;


    /**
     * Set in attachView and nulled by removeView, which removeView checks to avoid removing twice.
     */
    public WindowManager windowManager;

    private View floatView;
    private WindowManager.LayoutParams layoutParams;

    private Activity activity;

    /**
     * Finger position inside the view at press time, subtracted while dragging so the view moves
     * with the finger without jumping to it.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;

    /**
     * Last dragged window position, reused when the view is attached again.
     */
    private int posX;
    private int posY;

    private int screenWidth;
    private int screenHeight;

    private int touchSlop;

    private OnFloatToolBarClickListener listener;
    private AnimatorSet animatorSet;

    public BaseFloatToolBar(Activity context) {
        activity = context;
        // One density-independent pixel truncated to int; a density of 2.75 gives 2 pixels.
        touchSlop = (int) (context.getResources().getDisplayMetrics().density * 1.0f);
    }

    /**
     * Strict comparisons, so a point exactly on an edge counts as outside.
     */
    private boolean containsPoint(float x, float y, Rect rect) {
        return x > rect.left && x < rect.right && y > rect.top && y < rect.bottom;
    }

    /**
     * Does nothing without an activity; reads the screen size fresh on each attach.
     */
    private void attachView() {
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        windowManager = activity.getWindowManager();
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // Keeps x at least screenWidth minus 200 and y at least 400; with a width of 1080 and posX
        // 0 this gives 880, while posX 900 stays 900.
        layoutParams.x = Math.max(posX, screenWidth - SCREEN_EDGE_X);
        layoutParams.y = Math.max(posY, SCREEN_EDGE_Y);
        // When the subclass returns null, nothing is added and no touch listener or animation is
        // set.
        floatView = createContentView(inflater);
        if (floatView != null) {
            windowManager.addView(floatView, layoutParams);
            floatView.setOnTouchListener(touchListener);
            startAnimation();
        }
    }

    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * Stops any running set first, so repeated calls do not stack animations.
     */
    private void startAnimation() {
        if (floatView == null) {
            return;
        }
        stopAnimation();
        // Each cycle scales from 1 down to 0.8 and back, over 2000 ms.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(floatView, "scaleX", 1F, 0.8F, 1F);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(floatView, "scaleY", 1F, 0.8F, 1F);

        //设置动画循环次数
        animatorX.setRepeatCount(10000);
        animatorY.setRepeatCount(10000);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new ElasticOutInterpolator(0.4f));
        animatorSet.playTogether(animatorX, animatorY);//两个动画同时开始
        animatorSet.start();
    }

    /**
     * Resets the scale before cancelling so an interrupted cycle does not leave the view shrunk;
     * needs floatView non-null whenever animatorSet is set.
     */
    private void stopAnimation() {
        if (animatorSet != null) {
            floatView.setScaleX(1f);
            floatView.setScaleY(1f);
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Also restarts the pulse, so this runs on every release or cancel. Counts as a click when the
     * press point lies strictly within 10 px of the last position on both axes: a press at
     * (100,100) with last (108,95) is a click, with last (111,100) it is not.
     */
    private boolean isClickGesture(MotionEvent event) {
        startAnimation();

        Rect rect = new Rect((int) rawX - 10, (int) rawY - 10, (int) rawX + 10, (int) rawY + 10);
        return containsPoint(downRawX, downRawY, rect);
    }

    /**
     * Always returns true so the view keeps receiving the move and up events of the gesture.
     */
    private View.OnTouchListener touchListener = (view, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is handled like a release and can also report a click.
            case MotionEvent.ACTION_CANCEL:
                if (isClickGesture(event) && listener != null) {
                    listener.onFloatToolBarClick(floatView);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            default:
                break;
        }
        return true;
    };

    /**
     * Also seeds rawX and rawY with the press point, so a tap without moves compares equal and
     * counts as a click.
     */
    private void onTouchDown(MotionEvent event) {
        touchOffsetX = event.getX();
        touchOffsetY = event.getY();

        downRawX = event.getRawX();
        downRawY = event.getRawY();

        rawX = event.getRawX();
        rawY = event.getRawY();
        stopAnimation();
    }

    /**
     * Returns early while the finger is within touchSlop of the press point on either axis,
     * leaving the position unchanged.
     */
    private boolean onTouchMove(MotionEvent event) {
        if (Math.abs(event.getRawX() - downRawX) < touchSlop ||
                Math.abs(event.getRawY() - downRawY) < touchSlop) {
            return true;
        }

        // 获取相对屏幕的坐标
        rawX = event.getRawX();
        rawY = event.getRawY() ;

        updateLayoutPosition();
        return false;
    }

    /**
     * Window position is finger position minus press offset; raw (500,800) with offset (20,30)
     * gives (480,770).
     */
    private void updateLayoutPosition() {
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        posX = layoutParams.x;
        posY = layoutParams.y;
        // 更新布局
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * Removes the view synchronously and clears both fields, so a second call does nothing.
     */
    public void removeView() {
        if (windowManager != null && floatView != null) {
            stopAnimation();
            windowManager.removeViewImmediate(floatView);
            windowManager = null;
            floatView = null;
        }
    }

    public void setOnFloatToolBarClickListener(OnFloatToolBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Writes only into the current layoutParams, without calling updateViewLayout and without
     * changing posX or posY.
     */
    public void setPosition(int posX, int posY) {
        if (layoutParams != null) {
            layoutParams.x = posX;
            layoutParams.y = posY;
        }
    }

    public interface OnFloatToolBarClickListener {
        public void onFloatToolBarClick(View v);
    }

    /**
     * Removes any attached view, then builds and attaches a fresh one.
     */
    public void reset() {
        removeView();
        attachView();
    }
}
