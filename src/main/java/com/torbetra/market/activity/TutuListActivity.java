/*
 * Shows a single app or game list, picked by a string resource id passed in the "type" extra. That
 * id sets the title and decides which presenter load call runs. initView connects the back button
 * and the swipe-to-close layout, creates the presenter and starts the first load in mode 0.
 * Pull-to-refresh loads in mode 1, load-more in mode 2 and retry in mode 0 again. The presenter
 * reports back through the FragmentListView callbacks, which set the loading status and fill or
 * clear the adapter. swipeFinish, set by the swipe listener, picks the exit animation in finish.
 */
package com.torbetra.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.seldato.droid.tutu.R;
import com.torbetra.app.presenter.AppCategoryPresenter;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.SildingFinishLayout;

public class TutuListActivity extends TutuBaseListActivity implements FragmentListView, View.OnClickListener {

    protected AppCategoryPresenter appListPresenter;

    private TextView titleView;

    /**
     * The string resource id read from the "type" extra. It stays 0 when no extra was passed; then
     * the title keeps its layout text and getListData throws.
     */
    private int type = 0;

    private SildingFinishLayout mSildingFinishLayout;

    /**
     * Set to true only by the swipe listener, just before it calls finish. finish then uses no
     * exit animation instead of the slide-out pair.
     */
    private boolean swipeFinish = false;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_basic_list_activity_layout;
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_list_activity_back).setOnClickListener(this);

        mSildingFinishLayout = findViewById(R.id.silding_finish_layout);
        mSildingFinishLayout.setTouchView(ptrClassicFrameLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                swipeFinish = true;
                finish();
            }
        });

        // Status 2 is the same value hideProgress sets; showProgress uses 0 and the error paths
        // use 1.
        setLoadingStatus(2);

        // The presenter has to exist before getListData runs below, because every load goes
        // through it.
        appListPresenter = new AppCategoryPresenter(this, this);

        titleView = findViewById(R.id.tutu_list_activity_title);

        type = getIntent().getIntExtra("type", 0);
        if (type != 0) {
            // The extra is used directly as a string resource id, so it has to be a real id for
            // getString to work.
            titleView.setText(getString(type));
        }

        // Mode 0 is the first load, the same mode onRetry uses.
        getListData(0);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen. type should be one of
     * the ids handled in getListData, or the first load throws.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, TutuListActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Mode 0 means initial or retry, 1 means refresh and 2 means load more. Each case picks a
     * presenter method and a list key. For example, R.string.free_game calls
     * loadCostFreeApps("game_list", mode). hot_player is the only case with no key.
     */
    protected void getListData(int mode) {
        switch (type) {
            case R.string.free_app:
                appListPresenter.loadCostFreeApps("app_list", mode);
                break;
            case R.string.free_game:
                appListPresenter.loadCostFreeApps("game_list", mode);
                break;
            case R.string.new_game:
                appListPresenter.loadNewGamesAndApps("game_list", mode);
                break;
            case R.string.new_app:
                appListPresenter.loadNewGamesAndApps("app_list", mode);
                break;
            case R.string.hot_player:
                appListPresenter.loadMostPlay(mode);
                break;
            case R.string.hot_mod_game:
                appListPresenter.loadHotMods("game_list", mode);
                break;
            case R.string.hot_mod_app:
                appListPresenter.loadHotMods("app_list", mode);
                break;
            case R.string.recent_update_app:
                appListPresenter.loadRecentUpdates("app_list", mode);
                break;
            case R.string.recet_update_game:
                appListPresenter.loadRecentUpdates("game_list", mode);
                break;
            default:
                // Reached when type is 0 or any id not listed above. Because initView calls
                // getListData, the screen fails while it is being created.
                throw new IllegalStateException("Unexpected value: " + type);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_list_activity_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The presenter is detached here and again in onDestroy, so a normal close detaches it
        // twice.
        appListPresenter.detachView();
        super.finish();
        if (swipeFinish) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appListPresenter.detachView();
    }

    @Override
    public void showError(String error) {
        ToastUtil.getInstance().showToast(getContext(), error);
        setLoadingStatus(1);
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
    public void bindData(FragmentListNetBean data) {
        // Page 1 comes from the initial load or a refresh. It ends the refresh indicator and
        // clears the old rows so the new page replaces them instead of being appended.
        if (data.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (data.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(data.appBeanList);
        }
        // Load-more is reset to normal first and then marked empty if this page had no rows or the
        // adapter now holds at least dataCount items. For example, with dataCount 45 and pages of
        // 15, the third page brings the adapter to 45 and marks it empty.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (data.appBeanList.size() == 0 ||
                recyclerViewAdapter.getAdapterList().size() >= data.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void showLoadListError(String error) {
        ToastUtil.getInstance().showToast(getContext(), error);
        // If rows are already shown, the error keeps them: a running refresh is just ended, and
        // otherwise the failure came from load-more and is marked on the footer. With no rows, the
        // full-screen error status 1 is shown.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();

            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(1);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getListData(2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getListData(1);
    }

    @Override
    public void onRetry(Object param) {
        getListData(0);
    }

}
