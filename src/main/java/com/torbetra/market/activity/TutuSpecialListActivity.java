/*
 * Lists specials in a pull-to-refresh list built on TutuHomeBaseListActivity, loading through
 * FragmentListPresenter. It uses mode 0 on start and retry, 1 on refresh and 2 on load-more, and
 * each of these runs after the base handler. Tapping a row opens that special's detail screen.
 */
package com.torbetra.market.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.presenter.FragmentListPresenter;
import com.umeng.analytics.MobclickAgent;

/*
精选集
 */
public class TutuSpecialListActivity extends TutuHomeBaseListActivity {
	
	private FragmentListPresenter specialListPresenter;
	
	@Override
	public void finish() {
		super.finish();
		// Exits by sliding in from the left and out to the right.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Records an analytics event each time the screen is set up.
		MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_7");
		specialListPresenter = new FragmentListPresenter(this);
		recyclerViewAdapter.setOnItemClickListener(this);
		specialListPresenter.loadFragmentList(0);
		setTitle(getResources().getString(R.string.collection));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		specialListPresenter.detachView();
	}
	
	@Override
	public void onItemClick(View itemView, ViewHolder holder, int position) {
		super.onItemClick(itemView, holder, position);
		// The tapped position indexes the adapter list directly. The row's icon view is passed to
		// the detail screen together with the item.
		SpecialInfoHelper specialInfoHelper = (SpecialInfoHelper) recyclerViewAdapter.getAdapterList().get(position);
		TutuAppSpecialDetailActivity.startSpecialDetailActivity(this, holder.getView(R.id.tutu_spacial_item_icon), specialInfoHelper);
	}
	
	@Override
	public void onLoadMoreRequested() {
		super.onLoadMoreRequested();
		specialListPresenter.loadFragmentList(2);
	}
	
	@Override
	public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
		super.onRefreshBegin(ptrFrameLayout);
		specialListPresenter.loadFragmentList(1);
	}
	
	@Override
	public void onRetry(Object tag) {
		super.onRetry(tag);
		specialListPresenter.loadFragmentList(0);
	}
	
	@Override
	public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
		
		// Long presses are never consumed.
		return false;
	}
	
}
