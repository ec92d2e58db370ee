/*
 * Renders one cell of the popular-apps grid: the icon, name and type of an ApkInfoBean, with taps
 * forwarded to a debounced OnItemClickListener. The view is inflated from its layout,
 * onFinishInflate looks up its three children, and setChild fills them and installs a click
 * handler. Unlike the ranking cell, it has no download controls.
 */
package com.seldato.tutu.list.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.transform.BlurTransformation;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.ApkStatusChecker;
import com.seldato.tutumarket.NetworkUtils;

public class PopularChildView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView typeView;
	private ApkInfoBean apkInfo;
	private OnItemClickListener clickListener;
	private ApkStatusChecker model;

	/**
	 * Forwards a click only when more than 2000 ms have passed since the last forwarded one. A tap
	 * 500 ms after an accepted tap is dropped and does not reset the window, so the next accepted
	 * tap must come more than 2000 ms after the accepted one.
	 */
	public static abstract class OnItemClickListener {

		private static final int DEBOUNCE_INTERVAL = 2 * 1000;

		private long lastClickTime = 0L;

		public void dispatchClick(ApkInfoBean info) {
			long curTime = System.currentTimeMillis();
			if (curTime - lastClickTime > DEBOUNCE_INTERVAL) {
				lastClickTime = curTime;
				onItemClicked(info);
			}
		}

		public abstract void onItemClicked(ApkInfoBean info);
	}

	public static PopularChildView inflate(LayoutInflater inflater) {
		// With a null parent, the root's XML layout_ attributes produce no LayoutParams; the grid
		// supplies defaults when the cell is added.
		return (PopularChildView) inflater.inflate(R.layout.home_popular_item_layout, null);
	}

	public PopularChildView(Context context) {
		super(context, null);
	}

	public PopularChildView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public PopularChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSquareChildViewClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// setChild writes to the fields found here, so the cell must be created through inflation.
		findViews();
	}

	public void setChild(final ApkInfoBean info) {
		apkInfo = info;
		titleView.setText(info.getName());
		typeView.setText(info.getTypeName());

		if (NetworkUtils.isNetworkAvailable(getContext())) {
			// A placeholder shows while the icon loads, and the blur transform runs on the
			// downloaded image. The resize target is the intrinsic size of whatever drawable
			// iconView shows at this moment. Offline, no request is made.
			Picasso.with(getContext()).load(info.getIconUrl()).placeholder(R.drawable.list_default_icon).transform(new BlurTransformation(30, 0)).resize(iconView.getDrawable().getIntrinsicWidth(), iconView.getDrawable().getIntrinsicHeight()).into(iconView);
		} else {
			iconView.setImageResource(R.drawable.list_default_icon);
		}

		// The handler reads apkInfo and clickListener at tap time, so rebinding or replacing the
		// listener needs no new handler.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.dispatchClick(apkInfo);
				}
			}
		});
	}

	private void findViews() {
		iconView = (ImageView) findViewById(R.id.popular_square_item_icon);
		titleView = (TextView) findViewById(R.id.popular_square_item_title);
		typeView = (TextView) findViewById(R.id.popular_square_item_type);
	}
}
