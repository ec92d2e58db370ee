/*
 * Shows a pull-to-refresh, paged list loaded by FragmentListPresenter, which calls back into
 * bindData with each page. loadFragmentList gets 0 on first load and retry, 1 on pull-to-refresh
 * and 2 on load-more, each after the base class handler runs. The presenter is released in
 * onDestroy.
 */
package com.torbetra.app.ui.main.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.torbetra.app.presenter.FragmentListPresenter;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.umeng.analytics.MobclickAgent;

public class SpecialListListFragment extends BaseListFragment
        implements MultiItemTypeAdapter.OnItemClickListener {
    private FragmentListPresenter specialListPresenter;

    public static SpecialListListFragment newInstance() {
        return new SpecialListListFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_7");
        specialListPresenter = new FragmentListPresenter(this);
        recyclerViewAdapter.setOnItemClickListener(this);
        specialListPresenter.loadFragmentList(0);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "SpecialListListFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        specialListPresenter.release();
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        specialListPresenter.loadFragmentList(2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        specialListPresenter.loadFragmentList(1);
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        specialListPresenter.loadFragmentList(0);
    }

    @Override
    public void scrollTop() {
        Log.e("TAG", "scrollTop: ");
        // Jumps to the first row without animation.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void bindData(FragmentListNetBean result) {
        super.bindData(result);
        // A page-1 result clears the list and ends the refresh spinner before its items are added.
        if (result.currentPage == 1) {
            recyclerViewAdapter.removeAllData();
            ptrClassicFrameLayout.refreshComplete();

        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        recyclerViewAdapter.addAdapterData(result.appBeanList);
        // Loading stops once the whole adapter list reaches dataCount: with dataCount 45, pages of
        // 30 and 15 give 45 and the footer shows the end state.
        if (recyclerViewAdapter.getAdapterList().size() >= result.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }
}
