/*
 * Displays a paged list of the user's collected items, where a subclass picks one of three kinds
 * through getCollectType and supplies the empty-state text. Retry, pull-to-refresh and load-more
 * each run the same kind switch into CollectPresenter, passing 0, 1 and 2 respectively. The
 * presenter answers through the CollectView callbacks, which fill the adapter, set the load-more
 * footer and toggle the empty-state text. The fragment registers on the default EventBus in
 * initConfigure and unregisters in onDestroy. initView must run before any callback because it
 * creates the presenter and finds the empty-state view, and every resume triggers an automatic
 * refresh.
 */
package com.torbetra.app.ui.user.collect;

import app.event.user.collect.CollectSyncEvent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.seldato.droid.tutu.R;
import com.torbetra.app.presenter.CollectPresenter;
import com.torbetra.app.view2.CollectView;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.CollectNetResult;
import com.torbetra.market.activity.TutuUserCenterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BasicCollectFragment extends BaseListFragment implements CollectView {
	/**
	 * Values getCollectType may return; for any other value the load-more, refresh and retry
	 * handlers send no request.
	 */
	protected static final int COLLECT_TYPE_APP = 0;
	protected static final int COLLECT_TYPE_SPECIAL = 1;
	protected static final int COLLECT_TYPE_POST = 2;

	private TextView notSpecialCollectView;

	private CollectPresenter collectPresenter;

	/**
	 * Set once the sync prompt has been shown, so the dialog appears at most once per fragment
	 * instance even though every bound result is checked.
	 */
	private boolean isNotifySync = false;

	@Override
	public void bindCollectData(CollectNetResult collectNetResult) {
		setLoadingStatus(2);
		// A first page replaces the list: the pull-to-refresh header is closed and existing rows
		// are dropped before the new rows are appended.
		if (collectNetResult.getCurrentPage() == 1) {
			ptrClassicFrameLayout.refreshComplete();
			if (recyclerViewAdapter.getItemCount() > 0) {
				recyclerViewAdapter.removeAllData();
			}
		}
		if (collectNetResult.getCollectList().size() > 0) {
			recyclerViewAdapter.addAdapterData(collectNetResult.getCollectList());
		}
		// The footer is reset first so it can leave an earlier empty state; for example, with 30
		// rows loaded and a data count of 45 it stays normal, and once the next page brings the
		// total to 45 it becomes empty.
		mLoadMoreWrapper.setLoadMoreStatusNormal();
		// less than a full page, or everything already loaded: no more pages
		if (recyclerViewAdapter.getAdapterList().size() < 30 ||
				recyclerViewAdapter.getAdapterList().size() >= collectNetResult.getDataCount()) {
			mLoadMoreWrapper.setLoadMoreStatusEmpty();
		}
		setContentStatus();
		// Prompts only a logged-in user whose result reports offline items, and relies on the
		// hosting activity being TutuUserCenterActivity for the cast.
		if (!isNotifySync && AccountManager.getInstance().isLogin() && collectNetResult.getOfflineCount() > 0) {
			isNotifySync = true;
			((TutuUserCenterActivity) getActivity()).showSyncCollectDialog();
		}
	}

	@Override
	public void getCollectListError(String errorText) {
		ToastUtil.getInstance().showToast(getContext(), errorText);
		setLoadingStatus(1);
	}

	@Override
	public void getCollectListProgress() {
		// Hides the empty-state text while a load is running so it does not show over the loading
		// view.
		notSpecialCollectView.setVisibility(View.GONE);
		setLoadingStatus(0);
	}

	public abstract int getEmptyTextResId();

	@Override
	protected void initConfigure(Bundle savedInstanceState) {
		super.initConfigure(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		collectPresenter = new CollectPresenter(this, getActivity());
		notSpecialCollectView = (TextView) findViewById(R.id.tutu_my_collect_not_have);
		notSpecialCollectView.setText(getEmptyTextResId());
		// The footer starts in its empty state until the first page arrives in bindCollectData.
		mLoadMoreWrapper.setLoadMoreStatusEmpty();
	}

	@Override
	public int getLayoutID() {
		return R.layout.tutu_my_collect_fragment_layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters to match the registration in initConfigure; releasing the presenter here
		// relies on initView having created it.
		EventBus.getDefault().unregister(this);
		collectPresenter.release();
	}

	@Override
	public void onLoadMoreRequested() {
		if (getCollectType() == COLLECT_TYPE_APP) {
			collectPresenter.loadCollectApps(2);
		} else if (getCollectType() == COLLECT_TYPE_SPECIAL) {
			collectPresenter.loadCollectSpecials(2, AccountManager.getInstance().getUserId());
		} else if (getCollectType() == COLLECT_TYPE_POST) {
			collectPresenter.loadCollectThreads(2);
		}
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		if (getCollectType() == COLLECT_TYPE_APP) {
			collectPresenter.loadCollectApps(1);
		} else if (getCollectType() == COLLECT_TYPE_SPECIAL) {
			collectPresenter.loadCollectSpecials(1, AccountManager.getInstance().getUserId());
		} else if (getCollectType() == COLLECT_TYPE_POST) {
			collectPresenter.loadCollectThreads(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume reloads the first page, so changes made on other screens
		// appear when the user returns.
		ptrClassicFrameLayout.autoRefresh(true);
	}

	@Override
	public void onRetry(Object object) {
		if (getCollectType() == COLLECT_TYPE_APP) {
			collectPresenter.loadCollectApps(0);
		} else if (getCollectType() == COLLECT_TYPE_SPECIAL) {
			collectPresenter.loadCollectSpecials(0, AccountManager.getInstance().getUserId());
		} else if (getCollectType() == COLLECT_TYPE_POST) {
			collectPresenter.loadCollectThreads(0);
		}
	}

	@Subscribe
	public void onSyncCollectEvent(CollectSyncEvent syncEvent) {
		// Only an event reporting a completed sync reloads the list; other events are ignored.
		if (syncEvent.isSynced) {
			ptrClassicFrameLayout.autoRefresh(true, 1000);
		}
	}

	@Override
	public void saveCollectError(String errorText) {

	}

	@Override
	public void saveCollectProgress() {

	}

	@Override
	public void saveCollectSuccess(String resultStr) {

	}

	public void setContentStatus() {
		// The empty-state text is visible exactly when the adapter holds no rows, and this is
		// rechecked after every bind and list error.
		notSpecialCollectView.setVisibility((recyclerViewAdapter.getAdapterList().size() == 0) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showLoadListError(String error) {
		ToastUtil.getInstance().showToast(getContext(), error);
		setContentStatus();
		// When items are already shown, they are kept, and ptrClassicFrameLayout.isRefreshing() decides
		// between the footer failure and the header call. With no items, the whole-page error
		// state is shown.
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
	public void showSyncCollectProgress() {

	}

	@Override
	public void syncCollectError(String errorText) {
		((TutuUserCenterActivity) getActivity()).dismissLoadingProgress();
	}

	@Override
	public void syncCollectSuccess() {
		((TutuUserCenterActivity) getActivity()).dismissLoadingProgress();
		// After a successful sync the activity's progress is dismissed and the list reloaded so
		// the synced items appear.
		ptrClassicFrameLayout.autoRefresh(true);
	}

	public abstract int getCollectType();
}
