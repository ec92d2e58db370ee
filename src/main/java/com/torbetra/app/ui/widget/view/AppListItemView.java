/*
 * A list row for one app. The ListAppBean fills the row itself through a ViewHolder that wraps
 * this view, and taps on the whole row go to an optional listener that create installs.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ListAppBean;

public class AppListItemView extends LinearLayout {

	public interface OnAppListItemClickListener {
		void onItemClick(View v);
	}

	private OnAppListItemClickListener listener;

	public AppListItemView(Context context) {
		this(context, null);
	}

	public AppListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static AppListItemView create(Context context, OnAppListItemClickListener l) {
		AppListItemView itemView = (AppListItemView) LayoutInflater.from(context)
				.inflate(R.layout.tutu_spacial_list_item_layout, null);

		itemView.setOnAppListItemClickListener(l);

		return itemView;
	}

	/**
	 * The bean is kept as the tag so the click listener's receiver can read it back. The click
	 * handler is reinstalled on every bind but reads the listener field when the tap happens, so a
	 * listener set or changed later still takes effect, and a null one is ignored.
	 */
	public void setAppInfo(ListAppBean appInfo) {

		setTag(appInfo);

		appInfo.onBind(new ViewHolder(getContext(), this));

		setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(AppListItemView.this);
            }
        });
	}

	public void setOnAppListItemClickListener(OnAppListItemClickListener l) {
		this.listener = l;
	}

}
