/*
 * Shows a two-column grid of categories for the table name passed in the arguments, loading pages
 * through a CategoryPresenter. initView reads the table name and, only when it is non-empty, sets
 * the spacing, creates the presenter and starts the first load. Refresh, load-more and retry reuse
 * the same table name with modes 1, 2 and 0, and do nothing if the presenter was never created.
 * Each page arrives in bindData as a FragmentListNetBean; page 1 clears the list, and paging stops
 * once the adapter holds dataCount items.
 */
package com.torbetra.app.ui.main.gs;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.torbetra.app.presenter.CategoryPresenter;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.FragmentListNetBean;

/**
 * 游戏分类列表界面 or GS 应用分类列表界面
 */
public class BasicClassifyFragment extends BaseListFragment {

    // 分类表名标识 字段
    protected static final String EXTRA_CLASSIFY_TYPE = "extra_ranking";

    // 分类表名
    private String classifyTable;

    // 用作两边的间距
    private int paddingDimens;

    // 从外部传来的参数指定类型，对应的table
    protected static final String CLASSIFY_TYPE_SOFT = "app";
    protected static final String CLASSIFY_TYPE_GAME = "game";

    protected String getClassifyTableName() {
        return classifyTable;
    }

    /**
     * Stays null when the table name is empty, which is why every callback below checks it before
     * loading.
     */
    private CategoryPresenter gsClassifyListPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null) {
            classifyTable = getArguments().getString(EXTRA_CLASSIFY_TYPE);
        }
        // Missing arguments and an empty string are treated the same: show the error toast and
        // make no request.
        if (StringUtils.isEmpty(classifyTable)) {
            ToastUtil.getInstance().show(getContext(), R.string.app_error);
            setLoadingStatus(1);
        } else {
            paddingDimens = (int)getResources().getDimension(com.seldato.droid.tutu.R.dimen.tutu_classify_layout_padding_start_and_end);
            // With a dimension of 20px, each item gets 10px on every side and the list 10px on
            // each edge, so gaps between columns and at the outer edges both come to 20px.
            recyclerView.setPadding(paddingDimens / 2,0,paddingDimens / 2,0);
            gsClassifyListPresenter = new CategoryPresenter(this);
            gsClassifyListPresenter.loadCategory(getClassifyTableName(), 0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gsClassifyListPresenter != null) {
            // Detaches the presenter when the fragment goes away; it is skipped when setup failed
            // and no presenter exists.
            gsClassifyListPresenter.detach();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        if (gsClassifyListPresenter != null) {
            // Mode 2 asks for the next page of the same table; refresh uses 1 and first load and
            // retry use 0.
            gsClassifyListPresenter.loadCategory(getClassifyTableName(), 2);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        if (gsClassifyListPresenter != null) {
            gsClassifyListPresenter.loadCategory(getClassifyTableName(), 1);
        }
    }

    @Override
    public void onRetry(Object object) {
        super.onRetry(object);
        if (gsClassifyListPresenter != null) {
            gsClassifyListPresenter.loadCategory(getClassifyTableName(), 0);
        }

    }

    @Override
    protected void setRecyclerViewLayoutManager() {
        // Two spans per row, spaced by SpaceItemDecoration, which reads paddingDimens each time
        // items are laid out.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void bindData(FragmentListNetBean data) {
        super.bindData(data);
        // Page 1 replaces the list instead of appending to it. The refresh indicator is
        // completed here for every page 1 result.
        if (data.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
        }
        // Old rows are cleared only for page 1; later pages append.
        if (recyclerViewAdapter.getItemCount() > 0 && data.currentPage == 1) {
            recyclerViewAdapter.removeAllData();
        }
        if (data.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(data.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Compares every row in the adapter with the server total: with dataCount 25 and pages of
        // 10, 10 and 5 items, the third page reaches 25 and load-more is turned off.
        if (recyclerViewAdapter.getAdapterList().size() >= data.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }


    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = paddingDimens / 2;
            outRect.right = paddingDimens / 2;
            outRect.top = paddingDimens / 2;
            outRect.bottom = paddingDimens / 2;
        }
    }
}
