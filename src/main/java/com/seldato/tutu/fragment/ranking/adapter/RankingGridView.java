/*
 * Hosts a SquareGridView of RankingGridChildView cells and keeps the number of cells equal to the
 * list it is given. Existing cells are reused, and each is bound to its ApkInfoBean with the
 * shared ApkStatusChecker. inflate stores that model, which setRankingGridItems passes on to every
 * cell. The click listener is copied into the cells only when items are set, so it should be
 * registered first. updateAllStates fans a package-name refresh out to every cell.
 */
package com.seldato.tutu.fragment.ranking.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldato.droid.tutu.R;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.ApkStatusChecker;
import com.seldato.tutu.widget.view.SquareGridView;

import java.util.List;

public class RankingGridView extends LinearLayout {

	public static RankingGridView inflate(ApkStatusChecker model, LayoutInflater inflater) {
		RankingGridView mView = (RankingGridView) inflater.inflate(R.layout.tutu_ranking_grid_layout, null);
		mView.setTutuModel(model);
		return mView;
	}

	private SquareGridView gridView;
	private ApkStatusChecker model;
	private RankingGridChildView.OnItemClickListener clickListener;

	public RankingGridView(Context context) {
		this(context, null);
	}

	public RankingGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RankingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRankingChildViewClickListener(RankingGridChildView.OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		findViews();
	}

	void findViews() {
		gridView = (SquareGridView) findViewById(R.id.ranking_squareview);
	}

	protected void setTutuModel(final ApkStatusChecker model) {
		this.model = model;
	}

	/**
	 * 更新所有子项的下载状态
	 */
	public void updateAllStates(String packageName) {
		// Children that are not RankingGridChildView are skipped. An empty name refreshes every
		// cell; a specific name refreshes only the matching cell.
		for (int i = 0; i < gridView.getChildCount(); i++) {
			View childView = gridView.getChildAt(i);
			if (childView instanceof RankingGridChildView) {
				((RankingGridChildView) childView).updateButtonState(packageName);
			}
		}
	}

	public void setRankingGridItems(List<ApkInfoBean> infos) {
		// Grows or shrinks the grid by the difference. For example, 3 cells and 5 items adds 2 new
		// cells at the end, while 5 cells and 3 items removes the first 2. Every surviving cell is
		// rebound below, so it does not matter which ones are removed. An empty list removes all
		// cells.
		if (gridView.getChildCount() != infos.size()) {
			int countOffset = infos.size() - gridView.getChildCount();
			for (int i = 0; i < Math.abs(countOffset); i++) {
				if (countOffset > 0) {
					Context context = getContext();
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					RankingGridChildView childView = RankingGridChildView.inflate(inflater);
					gridView.addView(childView);
				} else {
					gridView.removeViewAt(0);
				}
			}
		}

		for (int i = 0; i < infos.size(); i++) {
			RankingGridChildView childView = (RankingGridChildView) gridView.getChildAt(i);
			childView.bind(infos.get(i), model);
			childView.updateButtonState("");
			// Every cell gets the same listener instance, so its debounce window spans the whole
			// grid.
			childView.setOnSquareChildViewClickListener(clickListener);
		}
	}
}
