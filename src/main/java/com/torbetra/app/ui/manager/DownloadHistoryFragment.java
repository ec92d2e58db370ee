/*
 * Shows a paged download history list that SimpleListPresenter loads and that bindData fills, with
 * a placeholder view when no rows are left. loadSimpleList gets 0 on first load and retry, 1 on
 * pull-to-refresh and 2 on load-more. A page with fewer than 30 items switches load-more off. A
 * DeleteHistoryEvent removes a single row, and a LoginState event replays the last first page.
 */
package com.torbetra.app.ui.manager;

import app.event.history.bean.DeleteHistoryEvent;

import android.os.Bundle;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.DownloadHistoryHelper;
import com.torbetra.app.presenter.SimpleListPresenter;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.user.bean.LoginState;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 下载历史 Fragment
 */
public class DownloadHistoryFragment extends BaseListFragment {

    /**
     * Last result passed to bindData; onUninstall reuses it to rebuild the list.
     */
    private FragmentListNetBean fragmentListNetBean;
    private SimpleListPresenter downloadHistoryPresenter;
    private View nonLayout;

    private void updateEmptyView(){
        if(recyclerViewAdapter.getAdapterList().size() == 0){
            nonLayout.setVisibility(View.VISIBLE);
        }else{
            nonLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void deleteHistory(DeleteHistoryEvent deleteHistoryEvent){
        // Every row is cast to DownloadHistoryHelper; only the first row with a matching app id is
        // removed, then the loop stops.
        for(int i = 0; i < recyclerViewAdapter.getAdapterList().size(); i ++){
            if(((DownloadHistoryHelper)recyclerViewAdapter.getAdapterList().get(i)).getAppId().equals(deleteHistoryEvent.getAppId())){
                recyclerViewAdapter.removeAdapterData(i);
                mLoadMoreWrapper.notifyDataSetChanged();
                updateEmptyView();
                break;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registration is needed for deleteHistory and onUninstall, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_69");
        nonLayout = findViewById(R.id.tutu_history_app_non_layout);
        downloadHistoryPresenter = new SimpleListPresenter(this);
        ptrClassicFrameLayout.refreshComplete();
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        downloadHistoryPresenter.loadSimpleList(0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_manager_history_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        downloadHistoryPresenter.detachView();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        downloadHistoryPresenter.loadSimpleList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        downloadHistoryPresenter.loadSimpleList(2);
    }

    @Override
    public void onRetry(Object data) {
        downloadHistoryPresenter.loadSimpleList(0);
    }

    @Subscribe
    public void onUninstall(LoginState itemState) {
        // Before any data is bound, only the empty view is updated. After that, the list is
        // replaced only when the last result was page 1.
        if (fragmentListNetBean != null) {
            if (recyclerViewAdapter.getItemCount() > 0 && fragmentListNetBean.currentPage == 1) {
                ptrClassicFrameLayout.refreshComplete();
                recyclerViewAdapter.removeAllData();
            }

            if (fragmentListNetBean.currentPage == 1 && fragmentListNetBean.appBeanList.size() > 0) {
                recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
            }

            mLoadMoreWrapper.setLoadMoreStatusNormal();

            // Same rule as bindData: a short page means there is nothing more to load.
            if (fragmentListNetBean.appBeanList.size() < 30) {
                mLoadMoreWrapper.setLoadMoreStatusEmpty();
            }
        }
        updateEmptyView();
    }

    @Override
    public void bindData(FragmentListNetBean data) {
        this.fragmentListNetBean = data;
        // Page 1 replaces the rows and ends the refresh animation; later pages are appended.
        if (data.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }

        if (data.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(data.appBeanList);
        }

        mLoadMoreWrapper.setLoadMoreStatusNormal();

        // For example, a page of 12 items turns load-more off, while a full page of 30 leaves it
        // on.
        if (data.appBeanList.size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        updateEmptyView();
    }
}
