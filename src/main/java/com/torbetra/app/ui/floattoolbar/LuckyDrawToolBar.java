/*
 * Gives the floating toolbar its view by inflating a fixed layout without a parent, so the
 * helper's WindowManager call supplies the layout parameters.
 */
package com.torbetra.app.ui.floattoolbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.seldato.droid.tutu.R;

/**
 * Lucky Draw Tool Bar
 */
public class LuckyDrawToolBar extends FloatToolBarHelper{
	public LuckyDrawToolBar(Activity activity) {
		super(activity);
	}

	@Override
	protected View createToolBarView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.tutu_lucky_draw_tool_bar, null);
	}
}
