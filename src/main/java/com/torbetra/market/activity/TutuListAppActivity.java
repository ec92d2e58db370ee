/*
 * Shows an app list chosen by a content id and a list code that come from intent extras, and loads
 * it through the presenter's loadAppsByFilter. initConfigure copies the extras into fields.
 * initView sets the title from those fields, connects the back button and the swipe-to-close
 * layout, creates the presenter and starts the first load in mode 0. Refresh, load-more and retry
 * reload in modes 1, 2 and 0. The FragmentListView callbacks turn the presenter's results into
 * loading-status changes and adapter updates. swipeFinish decides whether finish plays the
 * slide-out animation.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.seldato.droid.tutu.R;
import com.torbetra.app.presenter.AppCategoryPresenter;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.ui.main.listener.OnVideoChildAttachStateChangeListener;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.SildingFinishLayout;
import com.torbetra.app.view.TutuLoadingView;

public class TutuListAppActivity extends TutuBaseListActivity implements View.OnClickListener,
        PtrHandler, TutuLoadingView.RetryListener, FragmentListView,
        WelvelorLoadMoreWrapper.OnLoadMoreListener, MultiItemTypeAdapter.OnItemClickListener {
    protected AppCategoryPresenter appListPresenter;

    private TextView titleView;

    /**
     * Passed unchanged as the first argument of loadAppsByFilter; it may be null if the extra was
     * missing.
     */
    private String listContentId;

    /**
     * Passed unchanged as the second argument of loadAppsByFilter; it may be null if the extra was
     * missing.
     */
    private String listCode;

    private SildingFinishLayout mSildingFinishLayout;

    private boolean swipeFinish = false;

    /**
     * The four EXTRA_ keys are shared by startAppListActivity, which writes them, and
     * getBundleData, which reads them back.
     */
    public static final String EXTRA_APP_LIST_TITLE = "extra_list_title";

    public static final String EXTRA_APP_LIST_CODE = "extra_list_code";

    public static final String EXTRA_APP_LIST_ID = "extra_list_id";

    public static final String EXTRA_EXCEPT_APP_ID = "extra_except_app_id";

    private String listTitle;

    /**
     * Only the four-argument launcher sets this extra. When it is missing or empty, getListData
     * sends "" in its place.
     */
    private String exceptAppId;

    protected OnVideoChildAttachStateChangeListener onVideoChildAttachStateChangeListener;


    @Override
    public int getLayoutID() {
        return R.layout.tutu_basic_list_activity_layout;
    }


    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Fills listCode, listTitle, listContentId and exceptAppId, which initView and getListData
        // read.
        getBundleData();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        // With no intent, all four fields stay null.
        if (intent != null) {
            listCode = intent.getStringExtra(EXTRA_APP_LIST_CODE);
            listTitle = intent.getStringExtra(EXTRA_APP_LIST_TITLE);
            listContentId = intent.getStringExtra(EXTRA_APP_LIST_ID);
            exceptAppId = intent.getStringExtra(EXTRA_EXCEPT_APP_ID);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_list_activity_back).setOnClickListener(this);
        titleView = findViewById(R.id.tutu_list_activity_title);
        onVideoChildAttachStateChangeListener = new OnVideoChildAttachStateChangeListener(recyclerView);

        mSildingFinishLayout = findViewById(R.id.silding_finish_layout);
        mSildingFinishLayout.setTouchView(ptrClassicFrameLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                swipeFinish = true;
                finish();
            }
        });

        // A null or empty title leaves the title text from the layout.
        if (!StringUtils.isEmpty(listTitle)) {
            titleView.setText(listTitle);
        }
        setLoadingStatus(2);

        // Must be created before getListData runs on the next line, because the load goes through
        // it.
        appListPresenter = new AppCategoryPresenter(this, this);

        getListData(0);
    }

    protected String getListContentId() {
        return listContentId;
    }

    protected String getListCode() {
        return listCode;
    }

    /**
     * mode is 0 for initial or retry, 1 for refresh and 2 for load more. "y" is a fixed argument.
     * A null or empty exceptAppId is sent as "".
     */
    protected void getListData(int mode) {
        appListPresenter.loadAppsByFilter(listContentId, listCode,
                StringUtils.isEmpty(exceptAppId) ? "" : exceptAppId, "y", mode);
    }

    /**
     * Also writes EXTRA_EXCEPT_APP_ID and plays the slide-in-from-right animation on the calling
     * activity.
     */
    public static void startAppListActivity(Activity activity, String title, String exceptAppId, String contentID, String listCode) {
        Intent intent = new Intent(activity, TutuListAppActivity.class);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_TITLE, title);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_ID, contentID);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_CODE, listCode);
        intent.putExtra(TutuListAppActivity.EXTRA_EXCEPT_APP_ID, exceptAppId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Same as the other launcher but without the exception id, so getBundleData reads null and
     * getListData sends "".
     */
    public static void startAppListActivity(Activity activity, String title, String contentID, String listCode) {
        Intent intent = new Intent(activity, TutuListAppActivity.class);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_TITLE, title);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_ID, contentID);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_CODE, listCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
            // After a swipe close no exit animation is used; otherwise the activity slides out to
            // the right.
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

        // Page 1 means a first load or a refresh. It stops the refresh indicator and clears the
        // old rows before the new ones are added.
        if (data.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (data.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(data.appBeanList);
        }
        // Load-more is reset, then marked empty when the page is empty or the adapter has reached
        // dataCount. For example, dataCount 20 with 20 rows loaded marks it empty.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (data.appBeanList.size() == 0 ||
                recyclerViewAdapter.getAdapterList().size() >= data.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void showLoadListError(String error) {
        ToastUtil.getInstance().showToast(getContext(), error);
        // Existing rows are kept on error: a refresh is just ended, and otherwise the failed
        // request was load-more. With no rows, status 1 shows the full error view.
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
    public void onRetry(Object data) {
        getListData(0);
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }
}
