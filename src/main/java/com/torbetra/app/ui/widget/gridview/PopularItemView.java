/*
 * A grid cell showing an app's name and icon, inflated through create. setPopularAppModel binds a
 * ListAppBean, and the icon is loaded only when image loading is allowed. setOnClickListener
 * routes icon taps to the caller as taps on the whole cell.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.core.TokenChecker;

public class PopularItemView extends LinearLayout {

	private TextView  nameView;
	private ImageView iconView;
	private int       iconWidth, iconHeight;

	public PopularItemView(Context context) {
		this(context, null);
	}

	public PopularItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopularItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		iconWidth = (int) context.getResources().getDimension(R.dimen.tutu_list_item_icon_width);
		iconHeight = (int) context.getResources().getDimension(R.dimen.tutu_list_item_icon_height);
	}

	public static PopularItemView create(Context context) {

		return (PopularItemView) LayoutInflater.from(context).inflate(R.layout.tutu_square_singleton_item_layout, null);
	}

	void bindViews() {
		iconView = findViewById(R.id.tutu_channel_item_icon);
		nameView = findViewById(R.id.tutu_channel_item_name);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		bindViews();
	}

	/**
	 * The wrapper passes this cell, not the icon, to the caller's listener, so the caller can read
	 * the bean through getTag. Passing null clears the icon's listener.
	 */
	@Override
	public void setOnClickListener(@Nullable final OnClickListener l) {
		if (l == null) {
			iconView.setOnClickListener(null);
			return;
		}
		iconView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				l.onClick(PopularItemView.this);
			}
		});
	}

	public void setPopularAppModel(final ListAppBean appModel) {

		// The bean is stored as the tag so that click handlers can get back to the app model.
		setTag(appModel);

		nameView.setText(appModel.getAppName());

		if (AppConstants.shouldLoadImage(getContext())) {
			final int round = getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
			// The image load runs inside the TokenChecker.refreshToken callback, with the corner
			// radius taken in pixels from the dimension resource and the default icon used as the
			// placeholder.
			TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadUrlWithRadiusAndSize(iconView,
					round, appModel.getIconCover(), R.mipmap.list_default_icon));
		} else {
			iconView.setImageResource(R.mipmap.list_default_icon);
		}
	}

}
