/*
 * Lists the posts returned by loadMyPosts with pull-to-refresh and paging, through a
 * ForumListPresenter2 that calls back via ForumListView. initView runs the first load, and refresh
 * and load-more request further pages. bindForumList resets the list on page 1, appends posts and
 * toggles load more. The placeholder appears only after a successful bind leaves the list empty;
 * progress and errors hide it.
 */
package com.torbetra.app.ui.user;

import android.os.Bundle;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.seldato.droid.tutu.R;
import com.torbetra.app.presenter.ForumListPresenter2;
import com.torbetra.app.view2.ForumListView;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.ForumListNetResult;

/**
 * My Post
 */
public class MyPostFragment extends BaseListFragment implements ForumListView, View.OnClickListener {

    private View haveNotPostView;
    private ForumListPresenter2 forumListPresenter;

    public static MyPostFragment newInstance() {
        return new MyPostFragment();
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        forumListPresenter = new ForumListPresenter2(this);
        findViewById(R.id.tutu_my_post_widget_back).setOnClickListener(this);
        haveNotPostView = findViewById(R.id.tutu_my_post_have_not);
        // Hidden until a bind shows the list is empty, so it doesn't flash while the first page
        // loads.
        haveNotPostView.setVisibility(View.GONE);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        forumListPresenter.loadMyPosts(0);
    }

    @Override
    public void bindForumList(ForumListNetResult result) {
        if (result.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            // On page 1 the rows are always cleared and the refresh indicator stopped, so the new
            // page replaces the old list instead of being appended.
            recyclerViewAdapter.removeAllData();
        }
        if (result.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(result.getForumPostListHelpers());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // The size of the page just received decides: a page of fewer than 30 posts, say 12, ends
        // load more, while a full 30 keeps it on.
        if (result.getForumPostListHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        haveNotPostView.setVisibility(recyclerViewAdapter.getAdapterList().size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getForumListError(String error) {
        haveNotPostView.setVisibility(View.GONE);
        showLoadListError(error);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_post_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_my_post_widget_back) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        forumListPresenter.detach();
    }

    @Override
    public void onRetry(Object data) {
        forumListPresenter.loadMyPosts(0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        forumListPresenter.loadMyPosts(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page with argument 2 without calling the parent's onLoadMoreRequested.
        forumListPresenter.loadMyPosts(2);
    }

    @Override
    public void showGetForumListProgress() {
        haveNotPostView.setVisibility(View.GONE);
        setLoadingStatus(0);
    }

    @Override
    public void hideGetForumListProgress() {
        setLoadingStatus(2);
    }
}
