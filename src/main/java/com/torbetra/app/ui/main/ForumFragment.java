/*
 * Forum tab built on BaseListFragment. initView adds the forum views and asks ForumListPresenter2
 * for the list, and the presenter replies through the ForumListView callbacks. The load argument
 * is 0 for the first load and for retry, 1 for pull-to-refresh, and 2 for load-more. bindForumList
 * clears the list when page 1 arrives, puts a hot-apps block and a title ahead of the posts,
 * appends them and sets the footer state. The presenter is released in onDestroy.
 */
package com.torbetra.app.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelor.android.util.ActivityUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.melnykov.fab.FloatingActionButton;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.ForumListTitleHelper;
import com.torbetra.app.common.bean.HotAppForumHelper;
import com.torbetra.app.presenter.ForumListPresenter2;
import com.torbetra.app.view2.ForumListView;
import com.torbetra.app.uibean.ForumListNetResult;
import com.torbetra.market.activity.TutuForumPlateListActivity;
import com.torbetra.market.activity.TutuForumPostActivity;
import com.torbetra.market.activity.TutuUserActivity;
import com.umeng.analytics.MobclickAgent;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class ForumFragment extends BaseListFragment implements View.OnClickListener, ForumListView {
    private LinearLayout forumLayout;
    private FloatingActionButton postButton;
    /**
     * Entry views for the game, app and problem plates; all of them share onClick.
     */
    private View[] plateItemView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_layout;
    }


    private ForumListPresenter2 forumListPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The superclass runs first so recyclerView and mLoadMoreWrapper exist before they are
        // used below.
        super.initView(savedInstanceState);
        forumLayout = (LinearLayout) findViewById(R.id.tutu_forum_layout);
        // Adds the status bar height plus 45dp to the top padding, as the pager fragment does.
        forumLayout.setPadding(forumLayout.getPaddingLeft(),
                forumLayout.getPaddingTop() + ActivityUtils.getStatusBarHeight(requireContext()) + UIUtil.dip2px(getContext(), 45),
                forumLayout.getPaddingRight(), forumLayout.getPaddingBottom());
        forumListPresenter = new ForumListPresenter2(this);
        // The footer starts empty, so no load-more can fire before the first page arrives.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        postButton = (FloatingActionButton) findViewById(R.id.tutu_forum_post_ic);
        postButton.setOnClickListener(this);
        plateItemView = new View[]{findViewById(R.id.tutu_forum_plate_game), findViewById(R.id.tutu_forum_plate_soft), findViewById(R.id.tutu_forum_plate_problem)};
        for (int i = 0; i < plateItemView.length; ++i) {
            plateItemView[i].setOnClickListener(this);
        }
        // Ties the post button to the list's scrolling.
        this.postButton.attachToRecyclerView(recyclerView);

        forumListPresenter.loadForumList(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after the superclass teardown so the presenter stops reporting to this
        // fragment.
        forumListPresenter.release();
    }

    @Override
    public void onItemClick(View view, ViewHolder viewHolder, int position) {
        super.onItemClick(view, viewHolder, position);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The superclass hook is empty; the presenter request is the real work.
        super.onRefreshBegin(frame);
        forumListPresenter.loadForumList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        forumListPresenter.loadForumList(2);
    }

    @Override
    public void onRetry(Object bundle) {

        forumListPresenter.loadForumList(0);

    }

    @Override
    public void onClick(View v) {

        // Each plate view maps to its plate key; the post button is handled last.
        if (v.getId() == R.id.tutu_forum_plate_game) {
            TutuForumPlateListActivity.StartForumPlateActivity(getActivity(), "plate_game");
        } else if (v.getId() == R.id.tutu_forum_plate_soft) {
            TutuForumPlateListActivity.StartForumPlateActivity(getActivity(), "plate_app");
        } else if (v.getId() == R.id.tutu_forum_plate_problem) {
            TutuForumPlateListActivity.StartForumPlateActivity(getActivity(), "plate_problem");
        } else if (v.getId() == R.id.tutu_forum_post_ic) {
            // Logged-out users are sent to the user screen instead of the post screen. A logged-in
            // user starts the post screen with -1.
            if (AccountManager.getInstance().isLogin()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_26");
                TutuForumPostActivity.StartTutuForumPostActivity(getActivity(), -1);
            } else {
                TutuUserActivity.startUserActivity(getActivity());
            }
        }
    }

    @Override
    public void bindForumList(ForumListNetResult netResult) {
        // Page 1 ends any running refresh and clears old rows, so a refresh replaces the list.
        if (netResult.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }
        int offset = 0;
        // When hot apps exist, the block and the title are inserted at indexes 0 and 1 ahead of
        // the posts, and offset 2 keeps them out of the page-size check.
        if (netResult.getForumHotAppForumItemHelpers().size() > 0) {
            HotAppForumHelper hotAppForumHelper = new HotAppForumHelper(getActivity());
            hotAppForumHelper.setHotAppForumList(netResult.getForumHotAppForumItemHelpers());
            netResult.addForumPostHelpers(0, hotAppForumHelper);
            ForumListTitleHelper titleHelper = new ForumListTitleHelper();
            titleHelper.setTitleResId(R.string.new_post);
            netResult.addForumPostHelpers(1, titleHelper);
            offset = 2;
        }

        if (netResult.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(netResult.getForumPostListHelpers());
        }
        // Resetting to normal first clears a failed footer left by an earlier load-more.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Fewer than 30 real posts means there is no next page. For example, 32 items with the hot
        // block is 30 posts and the footer stays normal, while 31 items is 29 posts and the footer
        // is set to empty.
        if (netResult.getForumPostListHelpers().size() - offset < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();

        }
    }

    @Override
    public void getForumListError(String msgError) {
        // Reuses the base handling: a footer failure, the end of a refresh, or the retry screen
        // when the list is empty.
        showLoadListError(msgError);
    }

    @Override
    public void hideGetForumListProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void showGetForumListProgress() {
        setLoadingStatus(0);

    }

    @Override
    public String getFragmentTag() {
        return "ForumFragment";
    }
}
