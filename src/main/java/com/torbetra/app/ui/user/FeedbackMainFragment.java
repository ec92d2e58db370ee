/*
 * Lists the user's feedback entries with pull-to-refresh and paging, filled by a FeedbackPresenter
 * that reports back through the FeedbackView callbacks. initView makes the first load, and
 * pull-to-refresh and load-more ask for further pages. bindFeedbackHelper clears the list on page
 * 1, appends rows and decides whether more can load. A placeholder shows while the adapter holds
 * no rows. The fragment listens on the default EventBus from initConfigure until onDestroy and
 * refreshes when a sent-feedback event arrives.
 */
package com.torbetra.app.ui.user;

import app.core.bus.event.FeedbackEvent;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.util.AppUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.FeedbackListHelper;
import com.torbetra.app.presenter.FeedbackPresenter;
import com.torbetra.app.view2.FeedbackView;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.ui.user.feedback.FeedbackDetailFragment;
import com.torbetra.app.ui.user.feedback.WriteSuggestionFragment;
import com.torbetra.app.uibean.FeedbackNetResult;
import com.torbetra.market.activity.TutuUserCenterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Feedback
 */
public class FeedbackMainFragment extends BaseListFragment implements FeedbackView, View.OnClickListener {

    private View nothingView;
    private FeedbackPresenter feedbackPresenter;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registered here and unregistered in onDestroy; without this the onFeedbackSendEvent
        // subscriber never receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        feedbackPresenter = new FeedbackPresenter(this);
        findViewById(R.id.tutu_feed_back_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_feed_back_click).setOnClickListener(this);
        nothingView = findViewById(R.id.tutu_feed_back_not_have);
        // Uses the same loading status 2 that hideGetFeedbackProgress sets.
        setLoadingStatus(2);
        // Load more is switched off before the first page arrives, so it can't fire on an empty
        // list.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        feedbackPresenter.loadFeedbackList(0);
    }

    public void setContentStatus() {
        boolean isEmpty = recyclerViewAdapter.getAdapterList().size() == 0;
        nothingView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_feedback_main_layout;
    }

    @Override
    public void onClick(View view) {
        // Both the new-suggestion button and item taps cast the host to TutuUserCenterActivity, so
        // this fragment must be hosted by that activity.
        if (view.getId() == R.id.tutu_feed_back_widget_back) {
            getActivity().onBackPressed();
        } else if (view.getId() == R.id.tutu_feed_back_click) {
            ((TutuUserCenterActivity) getActivity()).gotoFragment(new WriteSuggestionFragment(), null);
        }
    }

    @Override
    public void showSubmitFeedbackProgress() {

    }

    @Override
    public void submitFeedbackSuccess() {

    }

    @Override
    public void submitFeedbackError(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        feedbackPresenter.loadFeedbackList(1);
    }

    @Override
    public void showGetFeedbackProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideGetFeedbackProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void bindFeedbackHelper(FeedbackNetResult result) {
        setLoadingStatus(2);
        // Page 1 means a fresh list: the refresh indicator is stopped and old rows are dropped
        // before the new ones are added.
        if (result.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (result.getFeedbackList().size() > 0) {
            recyclerViewAdapter.addAdapterData(result.getFeedbackList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load more stays off when fewer than 30 rows are held in total or all dataCount rows are
        // present; for example 30 rows of 45 keep it on, while 25 rows, or 60 of 60, turn it off.
        if (recyclerViewAdapter.getAdapterList().size() < 30
                || recyclerViewAdapter.getAdapterList().size() >= result.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        setContentStatus();
    }

    @Override
    public void getFeedbackError(String error) {
        // The placeholder is set from the rows already held before the error is shown, so an
        // earlier list stays visible on failure.
        setContentStatus();
        showLoadListError(error);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        feedbackPresenter.loadFeedbackList(2);
    }

    @Override
    public void onRetry(Object data) {
        // A retry repeats the first load with the same argument 0 that initView uses.
        feedbackPresenter.loadFeedbackList(0);
    }

    @Subscribe
    public void onFeedbackSendEvent(FeedbackEvent feedbackEvent) {
        if (feedbackEvent != null) {
            // Only the sent type triggers a refresh; other FeedbackEvent types are ignored.
            if (AppUtils.isEquals(feedbackEvent.getType(), FeedbackEvent.TYPE_FEEDBACK_SEND)) {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder viewHolder, int position) {
        super.onItemClick(view, viewHolder, position);
        // Only rows built from the feedback item layout open details, and the position indexes the
        // adapter list directly.
        if (viewHolder.getItemViewType() == R.layout.tutu_feedback_list_item_layout) {
            FeedbackListHelper helper = (FeedbackListHelper) recyclerViewAdapter.getAdapterList().get(position);
            Bundle args = new Bundle();
            args.putString("feedback_id", helper.getId());
            ((TutuUserCenterActivity) getActivity()).gotoFragment(new FeedbackDetailFragment(), null, args);
        }
    }
}
