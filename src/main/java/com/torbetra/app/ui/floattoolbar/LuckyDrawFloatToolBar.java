/*
 * Floating toolbar whose only addition to BaseFloatToolBar is inflating its own layout as the
 * content view.
 */
package com.torbetra.app.ui.floattoolbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.seldato.droid.tutu.R;

public class LuckyDrawFloatToolBar extends BaseFloatToolBar {

    public LuckyDrawFloatToolBar(Activity context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; the window's layout params come from the base class.
        return inflater.inflate(R.layout.tutu_lucky_draw_tool_bar, null);
    }
}
