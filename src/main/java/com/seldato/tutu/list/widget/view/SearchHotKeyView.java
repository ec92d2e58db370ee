/*
 * A clickable text item for a search suggestion; tapping it reports its current text to an
 * OnHotKeyClickListener.
 */
package com.seldato.tutu.list.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldato.droid.tutu.R;

public class SearchHotKeyView extends TextView {

	public static interface OnHotKeyClickListener {
		public void onHotKeyClick(final String hotKey);
	}

	private OnHotKeyClickListener listener;

	public SearchHotKeyView(Context context) {
		this(context, null);
	}

	public SearchHotKeyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchHotKeyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor reaches this one through this(...) chaining, so the handler is always
		// installed. It reads the listener at tap time, so a listener set after inflation works,
		// and a null listener ignores taps.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onHotKeyClick(getText().toString());
				}
			}
		});
	}

	public static SearchHotKeyView inflate(LayoutInflater inflater, String hotKey) {
		SearchHotKeyView hotKeyView = (SearchHotKeyView) inflater.inflate(R.layout.search_hot_key_item, null);
		// The text set here is what a tap reports, until a later setText replaces it.
		hotKeyView.setText(hotKey);
		return hotKeyView;
	}

	public void setOnHotKeyClickListener(OnHotKeyClickListener listener) {
		this.listener = listener;
	}
}
