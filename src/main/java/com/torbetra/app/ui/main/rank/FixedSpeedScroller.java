/*
 * Forces every scroll started through this Scroller to run for the fixed duration field,
 * overriding any duration the caller passes.
 */
package com.torbetra.app.ui.main.rank;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * @Description 固定滚动时长的 Scroller
 */
public class FixedSpeedScroller extends Scroller {
    private int duration = 5000;//滚动时长（毫秒）

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration parameter is ignored: a caller asking for 300 ms still gets this.duration,
        // which is 5000 ms.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would otherwise use Scroller's default duration; here it gets the
        // same fixed value.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
