package com.torbetra.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A banner pager that turns to the next page by itself every play delay while it is on screen,
 * for as long as it has more than one real page (the looping adapters report many pages and map
 * them onto their items). A touch holds it until the finger lifts. The animation duration sets
 * how long one page turn takes.
 */
public class TutuBannerViewPager extends ViewPager {

    private int playDelay = 5000;
    private int animationDuration = -1;
    private boolean attached;
    private boolean touching;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (canPlay()) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            schedule();
        }
    };

    public TutuBannerViewPager(Context context) {
        super(context);
    }

    public TutuBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        schedule();
    }

    /** Sets the length of one page turn in ms, through the pager's scroller. */
    public void setAnimationDuration(final int duration) {
        animationDuration = duration;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            field.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, animationDuration);
                }
            });
        } catch (Exception ignored) {
            // Without the field the pager keeps its own duration.
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        schedule();
    }

    /** True when a page turn would show another item: on screen, untouched, more than one page. */
    boolean canPlay() {
        PagerAdapter adapter = getAdapter();
        if (!attached || touching || adapter == null) return false;
        int count = adapter.getCount();
        if (adapter instanceof com.torbetra.banner.adapter.MultiLoopPagerAdapter) {
            count = ((com.torbetra.banner.adapter.MultiLoopPagerAdapter<?>) adapter).getRealCount();
        }
        return count > 1 && getCurrentItem() + 1 < adapter.getCount();
    }

    private void schedule() {
        removeCallbacks(playRunnable);
        if (attached && playDelay > 0) {
            postDelayed(playRunnable, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(playRunnable);
        super.onDetachedFromWindow();
    }
}
