/*
 * Hosts the popular-apps SquareGridView, keeps one PopularChildView per item, and passes the
 * registered click listener to each cell. On inflation, it also chooses between two pairs of
 * decorative icons by comparing the current time in seconds with a fixed cutoff. The listener must
 * be set before setPopularItems, because it is copied into the cells only then.
 */
package com.seldato.tutu.list.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.ApkStatusChecker;
import com.seldato.tutu.widget.view.SquareGridView;

import java.util.List;

public class PopularView extends LinearLayout {

	public static PopularView inflate(ApkStatusChecker model, LayoutInflater inflater) {
		PopularView mView = (PopularView) inflater.inflate(R.layout.home_ui_popular_layout, null);
		return mView;
	}

	private SquareGridView gridView;
	private View[] leftIcons;
	private View[] christmasIcons;
	private PopularChildView.OnItemClickListener clickListener;

	public PopularView(Context context) {
		this(context, null);
	}

	public PopularView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopularView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPopularChildViewClickListener(PopularChildView.OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		findViews();
	}

	void findViews() {
		gridView = (SquareGridView) findViewById(R.id.home_ui_popular_squareview);
		leftIcons = new View[] { findViewById(R.id.home_ui_popular_icon_left_drawable), findViewById(R.id.home_ui_popular_icon_right_drawable) };
		christmasIcons = new View[] { findViewById(R.id.home_ui_popular_icon_left_christmas_drawable), findViewById(R.id.home_ui_popular_icon_right_christmas_drawable) };

		// At or before the cutoff, the christmas pair shows and the other pair is GONE; after it,
		// the reverse. The check runs once per inflation, so a view still alive when the cutoff
		// passes keeps the icons it started with.
		boolean christmasStyle = StringUtils.currentTimeSeconds() <= 1514390399;
		// Both arrays hold exactly two views, matching the loop bound.
		for (int i = 0; i < 2; i++) {
			leftIcons[i].setVisibility(christmasStyle ? View.GONE : View.VISIBLE);
			christmasIcons[i].setVisibility(christmasStyle ? View.VISIBLE : View.GONE);
		}
	}

	public void setPopularItems(List<ApkInfoBean> infos) {
		// Adjusts the cell count by the difference. For example, 2 cells and 4 items inflates 2
		// more at the end, while 4 cells and 1 item removes the first 3. Surviving cells are all
		// rebound below.
		if (gridView.getChildCount() != infos.size()) {
			int countOffset = infos.size() - gridView.getChildCount();
			for (int i = 0; i < Math.abs(countOffset); i++) {
				if (countOffset > 0) {
					Context context = getContext();
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					PopularChildView childView = PopularChildView.inflate(inflater);
					gridView.addView(childView);
				} else {
					gridView.removeViewAt(0);
				}
			}
		}

		for (int i = 0; i < infos.size(); i++) {
			PopularChildView childView = (PopularChildView) gridView.getChildAt(i);
			childView.setChild(infos.get(i));
			// All cells share one listener instance and therefore one debounce window.
			childView.setOnSquareChildViewClickListener(clickListener);
		}
	}
}
