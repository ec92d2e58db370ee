/*
 * Reports soft keyboard visibility for one activity by watching global layout passes of the first
 * child of its content view. Each pass compares the root view height with the height of the
 * window's visible frame. A gap at or above a dp threshold counts as visible, and the listener
 * hears only changes. removeListener unregisters the observer and drops the activity, after which
 * addListener does nothing.
 */
package com.torbetra.app.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityHelper {
    private Activity activity;
    private View contentView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardVisibilityHelper(Activity activity) {
        this.activity = activity;
    }


    public void removeListener(){
        if (contentView == null || layoutListener == null){
            return;
        }
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(layoutListener);
        contentView = null;
        layoutListener = null;
        activity = null;
    }


    public void addListener(final VisibilityListener listener){

        if (activity == null){
            return;
        }
        final ViewGroup root = activity.findViewById(android.R.id.content);
        // Requires the activity's content to be set already; otherwise getChildAt returns null.
        contentView = root.getChildAt(0);

        final int BASE_ALLOWED_AVAILABLE_HEIGHT_DP = 100;
        // Makes the threshold 100dp, or 148dp on Lollipop and later.
        final int EXTRA_KEYBOARD_HEIGHT_DP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP? 48:0;
        final int ALLOWED_AVAILABLE_HEIGHT_DP = BASE_ALLOWED_AVAILABLE_HEIGHT_DP + EXTRA_KEYBOARD_HEIGHT_DP;

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean lastVisible;
            private Rect visibleDisplayFrame = new Rect();

            @Override
            public void onGlobalLayout() {
                // Converted on every pass with the current display metrics. Example: at density 2,
                // 148dp is 296px. With a 1920px root and a visible frame 1200px tall, the gap is
                // 720px, so visible is true.
                int allowedAvailableHeightPx = (int)TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        ALLOWED_AVAILABLE_HEIGHT_DP,
                        contentView.getResources().getDisplayMetrics()
                );
                contentView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
                int availableHeight = contentView.getRootView().getHeight() - (visibleDisplayFrame.bottom - visibleDisplayFrame.top);
                boolean visible = availableHeight >= allowedAvailableHeightPx;
                // lastVisible starts false, so no callback fires until the keyboard is first
                // detected.
                if (visible == lastVisible) return;
                lastVisible = visible;

                listener.onVisibilityChanged(visible);
            }
        };
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    public interface VisibilityListener{
        void onVisibilityChanged(boolean visible);
    }
}
