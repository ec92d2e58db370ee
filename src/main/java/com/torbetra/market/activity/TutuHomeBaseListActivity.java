/*
 * A list screen with a title bar for back, search and the download manager, above the
 * pull-to-refresh list that TutuBaseListActivity provides. Nothing here starts a load. Pages
 * arrive through the FragmentListView callbacks, and setTitle fills the bar's title text.
 */
package com.torbetra.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.util.ActivityUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.umeng.analytics.MobclickAgent;

public class TutuHomeBaseListActivity extends TutuBaseListActivity implements View.OnClickListener, FragmentListView {
    private RelativeLayout relativeLayout;

    @Override
    public void hideProgress() {
        setLoadingStatus(2);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_home_list_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_base_home_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_base_home_widget_search).setOnClickListener(this);
        findViewById(R.id.tutu_main_widget_download_layout).setOnClickListener(this);
        relativeLayout = findViewById(R.id.tutu_base_home_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Moves the title area down by the status bar height so it is not drawn under the status
        // bar.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + ActivityUtils.getStatusBarHeight(this), layoutParams.rightMargin, layoutParams.bottomMargin);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_base_home_widget_back:
                finish();
                break;
            case R.id.tutu_main_widget_download_layout:
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_33");
                TutuManagerActivity.startManagerActivity(this);
                break;
            case R.id.tutu_base_home_widget_search:
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_31");
                TutuSearchActivity.startSearchActivity(this, "");
                break;
        }
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void setTitle(String title) {
        TextView textView = findViewById(R.id.tutu_base_home_title);
        textView.setText(title);
    }

    @Override
    public void showError(String msg) {
        setLoadingStatus(1);
    }

    @Override
    public void showLoadListError(String error) {
        ptrClassicFrameLayout.refreshComplete();
        mLoadMoreWrapper.setLoadMoreStatusFailed();
        if (recyclerViewAdapter.getItemCount() <= 0) {
            setLoadingStatus(1);
        }
    }

    @Override
    public void showProgress() {
        setLoadingStatus(0);
    }


    @Override
    public void bindData(FragmentListNetBean bean) {
        if (bean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (bean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(bean.appBeanList);
        }

        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (bean.appBeanList.size() == 0 || recyclerViewAdapter.getAdapterList().size() >= bean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }
}
