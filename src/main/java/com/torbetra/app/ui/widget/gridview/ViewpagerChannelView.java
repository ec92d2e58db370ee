/*
 * A row of child views whose clicks are reported with each child's index to one listener.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ViewpagerChannelView extends LinearLayout {

	public interface OnChildClickListener {
		void onChildClick(View v, int position);
	}

	private OnChildClickListener listener;

	public ViewpagerChannelView(Context context) {
		this(context, null);
	}

	public ViewpagerChannelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewpagerChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Wires only the children present at the time of the call, each capturing its own index;
	 * children added later get no handler unless this runs again.
	 */
	public void bindChildClicks() {

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onChildClick(child, position);
				}
			});
		}
	}

	/**
	 * Setting the listener also rewires every current child, so it should be called after the
	 * children are added.
	 */
	public void setOnViewPagerChannelChildClickListener(OnChildClickListener listener) {
		this.listener = listener;

		bindChildClicks();
	}

}
