/*
 * Builds the search landing screen from three parts: hot search words, two recommendation grids
 * (software and games) and the local search history. initView wires every view, shows the loading
 * state and asks MainSearchPresenter for the main data. bindSearchMainData fills the hot words and
 * both grids at once, while each grid's change button reloads only its own category through the
 * soft or game callbacks. History is read from SearchHistoryDatabase and rebuilt from it after
 * every clear or delete. Taps on hot words and history keys go to the host activity, which must be
 * a TutuSearchActivity for the cast to succeed.
 */
package com.torbetra.app.ui.search;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.ListItem;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.db.SearchHistoryDatabase;
import com.torbetra.app.presenter.MainSearchPresenter;
import com.torbetra.app.view2.HomeDataView;
import com.torbetra.app.ui.widget.gridview.PopularItemView;
import com.torbetra.app.ui.widget.view.SearchHistoryItemView;
import com.torbetra.app.ui.widget.view.SearchHotItemView;
import com.torbetra.app.ui.widget.view.SquareGridView;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.SearchHotView;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuSearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchMainFragment extends BaseFragment implements View.OnClickListener, SearchHotItemView.OnHotItemClickListener, SearchHistoryItemView.OnSearchHistoryItemClickListener, HomeDataView, TutuLoadingView.RetryListener, SquareGridView.OnGridChildClickListener {

    public static SearchMainFragment newInstance() {
        return new SearchMainFragment();
    }

    /**
     * 整个搜索页面
     */
    private View searchMainView;
    /**
     * Covers the page while the main data loads or after it fails, and offers retry through
     * onRetry.
     */
    private TutuLoadingView searchLoadingView;
    private MainSearchPresenter searchMainPresenter;
    /**
     * 搜索热词
     */
    private SearchHotView searchHotView;
    /**
     * 推荐应用
     */
    private View recommendSoftView, recommendGameView;
    /**
     * The software and game blocks use the same inner ids, so their title, grid and change views
     * are looked up inside each block rather than on the whole page.
     */
    private TextView recommendSoftTitle, recommendGameTitle;
    private SquareGridView recommendSoftGridView, recommendGameGridView;
    private View recommendSoftChangeView, recommendGameChangeView;
    /**
     * 搜索历史
     */
    private View searchHistoryView, clearHistoryView;
    private LinearLayout historyRootView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_search_main_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        searchMainPresenter = new MainSearchPresenter(this, getActivity());
        searchLoadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        searchLoadingView.setOnRetryClickListener(this);
        searchMainView = findViewById(R.id.tutu_search_main_layout);
        searchHotView = (SearchHotView) findViewById(R.id.tutu_search_hot_view);
        recommendSoftView = findViewById(R.id.tutu_search_main_soft);
        recommendGameView = findViewById(R.id.tutu_search_main_game);
        recommendSoftTitle = recommendSoftView.findViewById(R.id.tutu_single_square_title);
        recommendGameTitle = recommendGameView.findViewById(R.id.tutu_single_square_title);
        recommendSoftTitle.setText(R.string.recommend_soft);
        setTextLeftDrawable(recommendSoftTitle, R.mipmap.search_ic_recom);
        recommendGameTitle.setText(R.string.recommend_game);
        setTextLeftDrawable(recommendGameTitle, R.mipmap.search_ic_game);
        recommendSoftGridView = recommendSoftView.findViewById(R.id.tutu_single_square_grid);
        recommendGameGridView = recommendGameView.findViewById(R.id.tutu_single_square_grid);
        recommendSoftGridView.setOnSquareGridChildClickListener(this);
        recommendGameGridView.setOnSquareGridChildClickListener(this);
        recommendSoftChangeView = recommendSoftView.findViewById(R.id.tutu_single_square_change);
        recommendGameChangeView = recommendGameView.findViewById(R.id.tutu_single_square_change);
        // Logs an analytics event and reloads only the software grid with type app.
        // showLoadSoftProgress hides this button until bindSoftData or showLoadSoftError shows it
        // again.
        recommendSoftChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(
                        SearchMainFragment.this.getActivity().getApplicationContext(),
                        "tutu3_event_36");
                searchMainPresenter.loadSearchByType("app");
            }
        });
        // Works like the software button, with its own event and type game.
        recommendGameChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(
                        SearchMainFragment.this.getActivity().getApplicationContext(),
                        "tutu3_event_37");
                searchMainPresenter.loadSearchByType("game");
            }
        });
        searchHistoryView = findViewById(R.id.tutu_search_history_layout);
        clearHistoryView = findViewById(R.id.tutu_search_history_clear);
        clearHistoryView.setOnClickListener(this);
        historyRootView = (LinearLayout) findViewById(R.id.tutu_search_history_item_root);
        // Starts with no history rows, so setSearchHistoryState hides the history block until
        // updateHistory finds stored keys.
        historyRootView.removeAllViews();
        setSearchHistoryState();
        // The loading view covers the page before the request is sent; bindSearchMainData or
        // showLoadMainDataError ends that state.
        setLoadingStatus(0);
        searchMainPresenter.loadSearchMain();
        updateHistory();
    }

    /**
     * Puts the icon to the left of the title text. setCompoundDrawables draws with the drawable's
     * current bounds, so they are first set to its minimum size; without that step the icon would
     * have zero size.
     */
    void setTextLeftDrawable(TextView textView, int res) {
        Drawable drawable;
        // From Lollipop on, the overload that takes a theme is used, here with no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(res, null);
        } else {
            drawable = getResources().getDrawable(res);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        // Only the clear-history button is registered with this listener. It empties the stored
        // history and rebuilds the block, which then hides itself.
        int vid = v.getId();
        if (vid == R.id.tutu_search_history_clear) {
            SearchHistoryDatabase.getInstance(getContext()).clearHistory();
            updateHistory();
        }
    }

    @Override
    public void onHotItemClick(String key) {
        ((TutuSearchActivity) getActivity()).searchKeyWord(key);
    }

    @Override
    public void onClickHistoryKey(String key) {
        ((TutuSearchActivity) getActivity()).searchKeyWord(key);
    }

    @Override
    public void onDeleteHistoryKey(String key, View item) {
        // The row is removed at once, and updateHistory then rebuilds every row from the database.
        historyRootView.removeView(item);
        SearchHistoryDatabase.getInstance(getContext()).removeSearchKey(key);
        updateHistory();
    }

    @Override
    public void onRetry(Object data) {
        searchMainPresenter.loadSearchMain();
    }

    /**
     * Status 2 shows the page content and hides the loading view. Status 0 shows loading and 1
     * shows retry, both with the content hidden. Any other value hides the content and leaves the
     * loading view as it was.
     */
    protected void setLoadingStatus(int status) {
        searchMainView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        switch (status) {
            case 0:
                searchLoadingView.showLoading();
                break;
            case 2:
                searchLoadingView.hide();
                break;
            case 1:
                searchLoadingView.showRetry();
                break;
        }
    }

    @Override
    public void showLoadingProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void showLoadMainDataError(String error) {
        // A failed main load shows the message and switches to the retry state, whose button leads
        // back to onRetry.
        ToastUtil.getInstance().show(getContext(), error);
        setLoadingStatus(1);
    }

    @Override
    public void showLoadSoftProgress() {
        recommendSoftChangeView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadSoftError(String error) {
        recommendSoftChangeView.setVisibility(View.VISIBLE);
        ToastUtil.getInstance().show(getContext(), error);
    }

    @Override
    public void showLoadGameProgress() {
        recommendGameChangeView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadGameError(String error) {
        recommendGameChangeView.setVisibility(View.VISIBLE);
        ToastUtil.getInstance().show(getContext(), error);
    }

    @Override
    public void bindSearchMainData(FragmentListNetBean bean) {
        // The server lists map as follows: customList goes to the hot words, appBeanList to the
        // software grid and popularChannelList to the game grid.
        setLoadingStatus(2);
        updateHotView(bean.customList);
        bindSoftData(bean.appBeanList);
        bindGameData(bean.popularChannelList);
    }

    @Override
    public void bindSoftData(List<ListItem> recommendData) {
        recommendSoftChangeView.setVisibility(View.VISIBLE);
        recommendSoftGridView.removeAllViews();
        for (ListItem itemBean : recommendData) {
            PopularItemView itemView = PopularItemView.create(getContext());
            itemView.setPopularAppModel((ListAppBean) itemBean);
            recommendSoftGridView.addView(itemView);
        }
    }

    @Override
    public void bindGameData(List<ListItem> recommendData) {
        recommendGameChangeView.setVisibility(View.VISIBLE);
        recommendGameGridView.removeAllViews();
        for (ListItem itemBean : recommendData) {
            PopularItemView itemView = PopularItemView.create(getContext());
            itemView.setPopularAppModel((ListAppBean) itemBean);
            recommendGameGridView.addView(itemView);
        }
    }

    /**
     * The cell's tag holds its model, and cells without a ListAppBean tag are ignored. A
     * PopularItemView passes its icon view along with the bean, while other cells open the detail
     * screen by app id only.
     */
    @Override
    public void onGridChildClick(View item, int position) {
        Object model = item.getTag();
        if (model instanceof ListAppBean) {
            ListAppBean bean = (ListAppBean) model;
            if (item instanceof PopularItemView) {
                View iconView = item.findViewById(R.id.tutu_channel_item_icon);
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), iconView, bean);
            } else {
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), bean.getAppId());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchMainPresenter.detachView();
    }

    /**
     * 刷新搜索历史
     */
    public synchronized void updateHistory() {
        // This field is null until initView has found the history views, so an earlier call
        // returns without touching them.
        if (searchHistoryView == null) {
            return;
        }
        historyRootView.removeAllViews();
        // Reads through the application context, as do the delete and clear paths, so all of them
        // use the same database instance lookup.
        List<String> searchKeys = SearchHistoryDatabase.getInstance(getActivity().getApplicationContext()).getSearchKeys();
        for (String key : searchKeys) {
            SearchHistoryItemView.addToGroup(historyRootView, 0, key, this);
        }
        setSearchHistoryState();
    }

    void setSearchHistoryState() {
        // The history block is visible only while at least one key row exists.
        if (historyRootView.getChildCount() > 0) {
            searchHistoryView.setVisibility(View.VISIBLE);
        } else {
            searchHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新热词
     */
    public synchronized void updateHotView(List<String> keys) {
        if (searchHotView == null) {
            return;
        }
        searchHotView.removeAllViews();
        // An empty list hides the hot word block; the old items are removed in either case.
        searchHotView.setVisibility(keys.size() > 0 ? View.VISIBLE : View.GONE);
        for (String key : keys) {
            TextView item = SearchHotItemView.newInstance(getContext(), this);
            item.setText(key);
            searchHotView.addItem(item);
        }
    }

    @Override
    public String getFragmentTag() {
        return "SearchMainFragment";
    }
}
