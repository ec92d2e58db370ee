/*
 * Scroll view that reports every change of its scroll position to a single listener.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	private ScrollListener scrollListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Called after the view's own handling; l and t are the new horizontal and vertical
		// offsets, and oldl and oldt are the previous ones.
		if (scrollListener != null) scrollListener.onScrollChanged(this, l, t, oldl, oldt);
	}

	/**
	 * 滚动事件监听器
	 */
	public interface ScrollListener {
		void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt);
	}

	public void setOnScrollListener(ScrollListener listener) {
		// Replaces any earlier listener; passing null stops reporting.
		scrollListener = listener;
	}
}
