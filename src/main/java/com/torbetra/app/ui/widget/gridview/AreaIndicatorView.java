/*
 * A tab-like area label paired with an indicator image, inflated through create so that
 * onFinishInflate binds both child views before either setter is called.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

public class AreaIndicatorView extends LinearLayout {

	private TextView  nameView;
	private ImageView indicatorView;

	public AreaIndicatorView(Context context) {
		this(context, null);
	}

	public AreaIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AreaIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static AreaIndicatorView create(Context context) {
		return (AreaIndicatorView) LayoutInflater.from(context).inflate(R.layout.tutu_ranking_area_indicator_layout,
				null);
	}

	void bindViews() {
		nameView = findViewById(R.id.tutu_ranking_area_name);
		indicatorView = findViewById(R.id.tutu_ranking_area_indicator);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		bindViews();
	}

	/**
	 * When StringUtils.isEmpty reports the name as empty, the earlier text is kept rather than
	 * cleared.
	 */
	public void setAreaName(String name) {
		if (!StringUtils.isEmpty(name)) {
			nameView.setText(name);
		}
	}

	/**
	 * The selected state goes to the name view so that its styling can follow it. The indicator is
	 * made INVISIBLE rather than GONE, so it keeps its space and the name does not shift between
	 * states.
	 */
	public void setAreaSelected(boolean select) {
		nameView.setSelected(select);

		indicatorView.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
	}
}
