/*
 * Shows one feedback conversation as a list, with an optional header for a related app, for the
 * feedback_id argument read in initView. initView wires the header views, hides the header,
 * creates FeedbackPresenter and requests the first load with mode 0. Pull-to-refresh and load-more
 * request the same data with modes 1 and 2, and retry uses mode 0 again. The presenter answers
 * through the FeedbackView callbacks: bindFeedbackHelper fills the list and the header, and a load
 * error goes to the base list error handling, while the submit callbacks do nothing here.
 */
package com.torbetra.app.ui.user.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.NotifyMsgRelateBean;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.presenter.FeedbackPresenter;
import com.torbetra.app.view2.FeedbackView;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.FeedbackNetResult;
import com.torbetra.market.activity.TutuAppDetailActivity;

public class FeedbackDetailFragment extends BaseListFragment implements View.OnClickListener, FeedbackView {
	private ImageView relateIconView;
	private TextView  relateTitleView;
	private TextView relateScoreView;
	private RatingBar relateScoreRating;
	private View appInfoView;

	private FeedbackPresenter feedbackPresenter;

	private String feedbackId;

	/**
	 * Set in setRelateInfo and read when the header is clicked to open the related app's detail
	 * page.
	 */
	private NotifyMsgRelateBean relateBean;

	@Override
	public void bindFeedbackHelper(FeedbackNetResult feedbackNetResult) {
		setLoadingStatus(2);
		// Page 1 replaces what is shown: the refresh header is closed and old rows are removed
		// before the new ones are added.
		if (feedbackNetResult.getCurrentPage() == 1) {
			ptrClassicFrameLayout.refreshComplete();
			if (recyclerViewAdapter.getItemCount() > 0) {
				recyclerViewAdapter.removeAllData();
			}
		}
		if (feedbackNetResult.getRelateBean() != null) {
			setRelateInfo(feedbackNetResult.getRelateBean());
		}
		if (feedbackNetResult.getFeedbackList().size() > 0) {
			recyclerViewAdapter.addAdapterData(feedbackNetResult.getFeedbackList());
		}
		// The footer is put in its empty state after every bind, whatever page arrived.
		mLoadMoreWrapper.setLoadMoreStatusEmpty();
	}

	@Override
	public void getFeedbackError(String errorStr) {
		showLoadListError(errorStr);
	}

	@Override
	public void hideGetFeedbackProgress() {

	}

	void readFeedbackId() {
		// Without arguments feedbackId stays null and is passed to the presenter as is.
		if (getArguments() != null) {
			feedbackId = getArguments().getString("feedback_id");
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.tutu_feedback_detail_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		readFeedbackId();
		feedbackPresenter = new FeedbackPresenter(this);
		findViewById(R.id.tutu_feedback_detail_widget_back).setOnClickListener(this);
		appInfoView = findViewById(R.id.tutu_feedback_detail_item_relate_info_layout);
		appInfoView.setOnClickListener(this);
		// The header stays hidden until a result carries related info, so its click handler only
		// runs once relateBean has been set.
		appInfoView.setVisibility(View.GONE);
		relateTitleView = (TextView) findViewById(R.id.tutu_feedback_detail_item_app_name);
		relateScoreView = (TextView) findViewById(R.id.tutu_feedback_detail_item_app_score);
		relateIconView = (ImageView) findViewById(R.id.tutu_feedback_detail_item_app_icon);
		relateScoreRating = (RatingBar) findViewById(R.id.tutu_feedback_detail_item_app_score_rating_bar);
		feedbackPresenter.loadFeedbackDetail(0,
				AccountManager.getInstance().getUserId(),
				AccountManager.getInstance().getUserName(),
				feedbackId);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tutu_feedback_detail_widget_back) {
			getActivity().onBackPressed();
		} else if (v.getId() == R.id.tutu_feedback_detail_item_relate_info_layout) {
			TutuAppDetailActivity.startAppDetailActivity(getActivity(), relateBean.getRelateId());
		}
	}

	@Override
	public void onLoadMoreRequested() {
		feedbackPresenter.loadFeedbackDetail(2,
				AccountManager.getInstance().getUserId(),
				AccountManager.getInstance().getUserName(),
				feedbackId);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		feedbackPresenter.loadFeedbackDetail(1,
				AccountManager.getInstance().getUserId(),
				AccountManager.getInstance().getUserName(),
				feedbackId);
	}

	private synchronized void setRelateInfo(final NotifyMsgRelateBean messageNotify) {
		// The bean is stored before the id check, so it is replaced even when the header ends up
		// hidden.
		relateBean = messageNotify;
		// A related id equal to "0" hides the header and skips filling the remaining fields.
		if (StringUtils.isEqual(messageNotify.getRelateId(), "0")) {
			appInfoView.setVisibility(View.GONE);
			return;
		}
		appInfoView.setVisibility(View.VISIBLE);
		relateTitleView.setText(messageNotify.getRelateTitle());
		final String iconUrl = messageNotify.getRelateIcon();
		if (!StringUtils.isEmpty(iconUrl)) {
			relateIconView.setVisibility(View.VISIBLE);
			// The icon is loaded with a corner radius of 15 inside the callback given to
			// TokenChecker.refreshToken, which needs the final iconUrl.
			TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadUrlWithRadius(relateIconView, 15.0F, iconUrl, R.mipmap.list_default_icon));
		} else {
			relateIconView.setVisibility(View.GONE);
		}
		// An empty score leaves the previous score text and rating as they were.
		if (!StringUtils.isEmpty(messageNotify.getRelateScore())) {
			relateScoreView.setText(messageNotify.getRelateScore());
			try {
				// The rating follows the score text: "4.5" gives 4.5, while text that fails to
				// parse, such as "n/a", resets it to 0.
				float score = Float.parseFloat(messageNotify.getRelateScore());
				relateScoreRating.setRating(score);
			} catch (Exception e) {
				relateScoreRating.setRating(0.0F);
			}
		}
	}

	@Override
	public void onRetry(Object object) {
		feedbackPresenter.loadFeedbackDetail(0, AccountManager.getInstance()
				.getUserId(), AccountManager.getInstance().getUserName(), feedbackId);
	}

	@Override
	public void showGetFeedbackProgress() {
		setLoadingStatus(0);
	}

	@Override
	public void showSubmitFeedbackProgress() {

	}

	@Override
	public void submitFeedbackError(String errorStr) {

	}

	@Override
	public void submitFeedbackSuccess() {

	}
}
