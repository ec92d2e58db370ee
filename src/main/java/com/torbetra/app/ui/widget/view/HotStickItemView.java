/*
 * One pinned-post row, inflated through create; the HotStickHelper bean fills the row itself
 * through a ViewHolder that wraps this view.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.HotStickHelper;

public class HotStickItemView extends LinearLayout {

	public HotStickItemView(Context context) {
		this(context, null);
	}

	public HotStickItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HotStickItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static HotStickItemView create(Context context) {

		return (HotStickItemView) LayoutInflater.from(context).inflate(R.layout.tutu_forum_hot_stick_item_layout, null);
	}

	public void setHotStickHelper(HotStickHelper bean) {

		// The bean is kept as the tag so that click handlers can read it back.
		setTag(bean);

		bean.onBind(new ViewHolder(getContext(), this));
	}

}
