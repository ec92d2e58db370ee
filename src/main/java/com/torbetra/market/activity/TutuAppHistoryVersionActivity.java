/*
 * Lists earlier versions of one app in the pull-to-refresh, load-more list supplied by
 * TutuBaseListActivity. initView reads the app id, and AppCategoryPresenter.loadAppHistory is then
 * called with 0 on the first load and on retry, 1 on pull-to-refresh and 2 on load more. Replies
 * come back through the FragmentListView methods here. The activity registers with EventBus in
 * initConfigure and unregisters in onDestroy, and each PackageEvent redraws the list.
 */
package com.torbetra.market.activity;

import app.event.bus.bean.PackageEvent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.seldato.droid.tutu.R;
import com.torbetra.app.presenter.AppCategoryPresenter;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutuAppHistoryVersionActivity extends TutuBaseListActivity implements View.OnClickListener, FragmentListView {

    private static final String EXTRA_APP_ID = "extra_app_id";

    private AppCategoryPresenter appListPresenter;
    private String appId;

    /**
     * Slides in from the right; finish plays the reverse animation pair when leaving.
     */
    public static void StartHistoryVersionActivity(Activity activity, String appId) {
        Intent intent = new Intent(activity, TutuAppHistoryVersionActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_history_version_layout;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    @Override
    public void showError(String errorString) {
        // Switches the whole screen to the retry view, whereas showLoadListError below only shows
        // a toast and keeps the current rows.
        setLoadingStatus(1);
    }

    @Override
    public void showLoadListError(String errorString) {
        ToastUtil.getInstance().showToast(getContext(), errorString);
    }

    @Override
    public void showProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        // Page 1 ends the pull-to-refresh animation and clears old rows before new ones are
        // appended. Paging ends on the total count rather than the page size: with dataCount 45,
        // reaching 45 rows sets load-more empty, while 40 rows leaves it normal.
        if (fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (fragmentListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The id is checked before super.initView, so a missing id finishes the activity without
        // building the list or creating the presenter; onDestroy's null check covers that path.
        getAppId();
        if(StringUtils.isEmpty(appId)) {
            ToastUtil.getInstance().showToastRes(getApplicationContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        super.initView(savedInstanceState);
        appListPresenter = new AppCategoryPresenter(this, this);
        findViewById(R.id.tutu_app_history_version_widget_back).setOnClickListener(this);
        appListPresenter.loadAppHistory(appId, 0);
    }

    void getAppId() {
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(EXTRA_APP_ID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appListPresenter != null) {
            appListPresenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_history_version_widget_back) {
            finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        appListPresenter.loadAppHistory(appId, 2);
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the adapter can be notified directly; every row is rebound
     * instead of locating the changed ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageEvent packageEvent) {
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        appListPresenter.loadAppHistory(appId, 1);
    }

    @Override
    public void onRetry(Object extraData) {
        super.onRetry(extraData);
        appListPresenter.loadAppHistory(appId, 0);
    }
}
