/*
 * Lists the forum posts of one plate (game, app or problem), chosen by a string key in the launch
 * intent. initView reads the key, maps it to a title, a header icon and a plate code, adds a
 * header view and asks ForumListPresenter2 for the first page. The presenter answers through the
 * ForumListView callbacks: bindForumList, the progress methods and getForumListError.
 * Pull-to-refresh, retry and load-more each call loadForumModule with a different first argument
 * and the same plate code. A floating button opens the post composer, or the user screen when
 * nobody is logged in.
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
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.melnykov.fab.FloatingActionButton;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.ForumListTitleHelper;
import com.torbetra.app.presenter.ForumListPresenter2;
import com.torbetra.app.view2.ForumListView;
import com.torbetra.app.ui.widget.view.ForumPlateHeaderView;
import com.torbetra.app.uibean.ForumListNetResult;
import com.umeng.analytics.MobclickAgent;

public class TutuForumPlateListActivity extends TutuBaseListActivity implements View.OnClickListener, ForumListView {

    /**
     * These are the plate keys that callers pass in, and each lookup below compares currentPlate
     * against them in the same order.
     */
    public static final String PLATE_TYPE_GAME = "plate_game";
    public static final String PLATE_TYPE_APP = "plate_app";
    public static final String PLATE_TYPE_PROBLEM = "plate_problem";

    private static final String EXTRA_PLATE_KEY = "extra_plate_key";
    private ForumPlateHeaderView plateHeaderView;

    private String currentPlate;

    private FloatingActionButton postActionButton;

    /**
     * Puts plateName under EXTRA_PLATE_KEY, which getPlateKey reads back in initView, and plays a
     * slide-in-from-right transition.
     */
    public static void StartForumPlateActivity(Activity activity, String plateName) {
        Intent intent = new Intent(activity, TutuForumPlateListActivity.class);
        intent.putExtra(EXTRA_PLATE_KEY, plateName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private int getHeaderTitleResId() {
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_GAME))
            return R.string.forum_plate_game_sign;
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_APP))
            return R.string.forum_plate_app_sign;
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM))
            return R.string.forum_plate_problem_sign;
        return 0;
    }

    /**
     * Maps the plate key to the code sent with every load; for example, "plate_app" becomes
     * "apps".
     */
    private String getPlateCode() {
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_GAME))
            return "games";
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_APP))
            return "apps";
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM))
            return "issues";
        return "";
    }

    private int getTitleResId() {
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_GAME))
            return R.string.forum_plate_game;
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_APP))
            return R.string.forum_plate_app;
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM))
            return R.string.forum_plate_problem;
        return 0;
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_base_plate_layout;
    }

    /**
     * Needs currentPlate to be read first, because the header's title and icon are picked from it.
     * The header goes into the carousel adapter wrapper so it sits above the posts, and
     * bindForumList later fills its hot-stick list.
     */
    void addPlateHeader() {
        plateHeaderView = ForumPlateHeaderView.create(this);
        plateHeaderView.setHeaderStyle(getHeaderTitleResId(), getPlateHeaderIconResId());
        carouseAdAdapterWrapper.addHeaderView(plateHeaderView);
    }

    /**
     * The null check lets this be called before initView has looked up the button.
     */
    protected void setPostActionVisible(boolean visible) {
        if (postActionButton != null) {
            postActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the presenter is not created when the activity finishes early without a plate key
        if (forumListPresenter != null) {
            forumListPresenter.release();
        }
    }

    /**
     * Any key that does not match falls back to the app plate background, unlike the other
     * lookups, which return 0 or an empty code.
     */
    public int getPlateHeaderIconResId() {
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_GAME)) {
            return R.mipmap.bbs_bg_game;
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_APP)) {
            return R.mipmap.bbs_bg_app;
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM)) {
            return R.mipmap.bbs_bg_qa;
        }
        return R.mipmap.bbs_bg_app;
    }

    private TextView titleView;

    void getPlateKey() {
        if (getIntent() != null) {
            currentPlate = getIntent().getStringExtra(EXTRA_PLATE_KEY);
        }
    }

    private ForumListPresenter2 forumListPresenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getPlateKey();

        // Without a plate key none of the lookups match, so the screen shows an error toast and
        // closes. The return skips the view setup and the creation of the presenter.
        if (StringUtils.isEmpty(currentPlate)) {
            ToastUtil.getInstance().showToastRes(getApplicationContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }

        postActionButton = findViewById(R.id.tutu_forum_plate_post_ic);
        postActionButton.setOnClickListener(this);
        // Attaching ties the button to the scrolling of the post list.
        postActionButton.attachToRecyclerView(recyclerView);
        // Only the problem plate hides the post button.
        setPostActionVisible(!StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM));

        titleView = findViewById(R.id.tutu_forum_base_plate_widget_title);
        findViewById(R.id.tutu_forum_base_plate_widget_back).setOnClickListener(this);
        titleView.setText(getTitleResId());

        addPlateHeader();

        // Load-more starts in the empty state so no further page is requested before the first
        // page arrives; bindForumList sets it back to normal.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();

        forumListPresenter = new ForumListPresenter2(this);
        // This is the first load. onRetry repeats this call with first argument 0, while
        // pull-to-refresh passes 1 and load-more passes 2.
        forumListPresenter.loadForumModule(0, getPlateCode(), null);
    }

    @Override
    public void bindForumList(ForumListNetResult result) {
        // A page-1 result that arrives while rows are already shown comes from a refresh or retry.
        // The refresh indicator is ended and the old rows are dropped before the new page is
        // added. On the first load the adapter is empty, so nothing is cleared.
        if (recyclerViewAdapter.getItemCount() > 0 && result.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }

        // Counted before the title row is inserted at index 0. For example, a page 1 with 30 posts
        // shows 31 rows, but postCount stays 30, so more pages can still be loaded.
        int postCount = result.getForumPostListHelpers().size();
        if (result.getCurrentForumListPage() == 1) {

            ForumListTitleHelper titleHelper = new ForumListTitleHelper();
            titleHelper.setTitleResId(R.string.new_post);
            result.addForumPostHelpers(0, titleHelper);
        }

        // Hot-stick items go into the header view, not the list, and an empty set leaves the
        // header's earlier entries unchanged.
        if (result.getForumHotStickHelpers().size() > 0) {
            plateHeaderView.setHotStickList(result.getForumHotStickHelpers());
        }

        if (result.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(result.getForumPostListHelpers());
        }

        // Reset to normal first so an earlier failed or empty state is cleared whenever a page is
        // bound.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A page with fewer than 30 posts, the title row not counted, is the last one.
        if (postCount < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void showGetForumListProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideGetForumListProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void getForumListError(String message) {
        ToastUtil.getInstance().showToastText(getContext(), message);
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
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager l = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(l);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the launch slide, so the screen leaves toward the right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tutu_forum_base_plate_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_plate_post_ic) {
            // plateType is handed to the post screen: 0 for game, 1 for app, 2 for problem, and -1
            // if no key matches. Each plate also logs its own analytics event.
            int plateType = -1;
            if (StringUtils.isEquals(PLATE_TYPE_GAME, currentPlate)) {
                plateType = 0;
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_27");
            } else if (StringUtils.isEquals(PLATE_TYPE_APP, currentPlate)) {
                plateType = 1;
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_28");
            } else if (StringUtils.isEquals(PLATE_TYPE_PROBLEM, currentPlate)) {
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_29");
                plateType = 2;
            }

            // Users who are not logged in are sent to the user screen instead of the composer.
            if (AccountManager.getInstance().isLogin()) {
                TutuForumPostActivity.StartTutuForumPostActivity(this, plateType);
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    @Override
    public void onRetry(Object param) {
        super.onRetry(param);
        forumListPresenter.loadForumModule(0, getPlateCode(), null);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        forumListPresenter.loadForumModule(1, getPlateCode(), null);
    }

    @Override
    public void onLoadMoreRequested() {
        forumListPresenter.loadForumModule(2, getPlateCode(), null);
    }
}
