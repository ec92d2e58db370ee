/*
 * Shows a list of apps with pull-to-refresh and pull-up paging, where the query comes from intent
 * extras. initData registers with EventBus and reads the extras. initViews builds the presenter
 * and adapter, then starts the first load, which relies on dataCode already being read.
 * AppListPresenter is given this activity to do the loading, and the overridden callbacks switch
 * between the loading view and the list and append rows. Download and model change events redraw
 * the rows, and the EventBus registration is released in onDestroy.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldato.android.activity.base.SwipeBackActivity;
import com.seldato.android.ui.base.BaseListAdapter;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.fragment.app.adapter.AppListAdapter;
import com.seldato.tutu.list.widget.view.ProgressLoadView;
import com.seldato.tutu.market.download.DownloadChangedEvent;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.ApkStatusChecker;
import com.seldato.tutu.model.ModelChangedEvent;
import com.seldato.tutu.model.TutuApplication;
import com.seldato.tutu.widget.pullview.DispatchPrtFrameLayout;
import com.seldato.tutu.widget.view.PullUpListView;
import com.seldato.tutu.widget.view.SildingFinishLayout;
import com.seldato.tutumarket.presenter.AppListPresenter;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppListActivity extends SwipeBackActivity implements BaseListAdapter.DataCallback<ApkInfoBean>,
		PullUpListView.OnLoadListener, DataListHost, PtrHandler {

	/**
	 * Intent extra keys read by readIntentExtras and written by start and startWithExcept.
	 */
	public static final String EXTRA_FRAME_TYPE = "app_list_frame_type";
	public static final String EXTRA_FRAME_TITLE = "app_list_frame_title";
	public static final String EXTRA_DATA_CODE = "list_data_code";
	public static final String EXTRA_EXCEPT_APP_ID = "list_exceptAppId";

	/**
	 * Values for EXTRA_DATA_CODE that select which argument array loadData and onLoad send to the
	 * presenter.
	 */
	public static final String CODE_FAVORITE = "code_favorite";
	public static final String CODE_CHANNEL = "code_channel";
	public static final String CODE_RANKING = "code_ranking";
	public static final String CODE_CATEGORY = "code_category";

	private DispatchPrtFrameLayout storeHouseFrame;
	private PullUpListView appListView;
	private ProgressLoadView loadingView;

	private ImageView backButton;
	private TextView titleView;

	private String frameType;
	private String frameTitle;
	private String exceptAppId;
	private String dataCode;
	private ApkStatusChecker dataStore;
	private AppListPresenter presenter;
	private AppListAdapter listAdapter;
	private SildingFinishLayout slidingFinishLayout;

	/**
	 * Set only by the swipe-to-finish listener; it makes finish() skip the exit animation.
	 */
	private boolean finishedBySwipe = false;

	@Override
	public int getLayoutId() {
		return R.layout.tutu_frame_list_layout;
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// Unregistered in onDestroy.
		EventBus.getDefault().register(this);

		// The application's market helper is shared with the adapter, which uses it when drawing
		// rows.
		dataStore = ((TutuApplication) getApp()).getMarketHelper();

		readIntentExtras();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			dataCode = intent.getStringExtra(EXTRA_DATA_CODE);
			frameTitle = intent.getStringExtra(EXTRA_FRAME_TITLE);
			frameType = intent.getStringExtra(EXTRA_FRAME_TYPE);
			exceptAppId = intent.getStringExtra(EXTRA_EXCEPT_APP_ID);
		}
	}

	@Override
	public void initViews() {
		findTitleViews();

		presenter = new AppListPresenter(this);

		listAdapter = new AppListAdapter(this, R.layout.tutu_app_list_item_layout, dataStore);
		listAdapter.setDataCallback(this);

		storeHouseFrame = (DispatchPrtFrameLayout) findViewById(R.id.store_house_ptr_frame);
		storeHouseFrame.setPtrHandler(this);
		storeHouseFrame.b(true);

		appListView = (PullUpListView) findViewById(R.id.app_frame_list);
		appListView.setOnLoadListener(this);
		appListView.setAdapter(listAdapter);
		listAdapter.setListView(appListView);
		// Hidden until showContent makes it visible.
		appListView.setVisibility(View.GONE);

		loadingView = (ProgressLoadView) findViewById(R.id.tutu_loading_layout);

		if (frameTitle != null) {
			titleView.setText(frameTitle);
		}

		// The first load passes reload true; pull-to-refresh passes false.
		loadData(true);

		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		loadingView.setOnLoadFailedClickListener(new ProgressLoadView.OnLoadFailedClickListener() {

			@Override
			public void onReloadClick() {
				// The retry from the failed-load view reloads from scratch.
				AppListActivity.this.loadData(true);
			}
		});

		slidingFinishLayout = (SildingFinishLayout) findViewById(R.id.silding_finish_layout);
		// The swipe layout tracks touches on the refresh frame. A completed swipe sets
		// finishedBySwipe before finish so that no animation plays.
		slidingFinishLayout.setTouchView(storeHouseFrame);
		slidingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
				finishedBySwipe = true;
				finish();
			}
		});
	}

	void loadData(boolean reload) {
		// Favorite sends only its code. Channel adds frameType. Category adds frameType,
		// exceptAppId (or "" when it is null or empty) and "y". Any other code starts no request.
		if (dataCode.equals(CODE_FAVORITE)) {
			presenter.loadData(reload, new String[] { CODE_FAVORITE });
		} else if (dataCode.equals(CODE_CHANNEL)) {
			presenter.loadData(reload, new String[] { CODE_CHANNEL, frameType });
		} else if (dataCode.equals(CODE_CATEGORY)) {
			presenter.loadData(reload, new String[] { CODE_CATEGORY, frameType, StringUtils.isEmpty(exceptAppId) ? "" : exceptAppId, "y" });
		}
	}

	void findTitleViews() {
		titleView = (TextView) findViewById(R.id.list_center_title_name);
		backButton = (ImageView) findViewById(R.id.list_center_title_back);
	}

	@Subscribe
	public void onDownloadChanged(DownloadChangedEvent event) {
		// Any download change redraws every visible row.
		listAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onModelChanged(ModelChangedEvent event) {
		if (dataStore != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		super.finish();

		if (finishedBySwipe) {
			// After a swipe, the screen has already slid away, so no transition plays; the other
			// exits slide out to the right.
			overridePendingTransition(0, 0);
		} else {
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}

		// Asks the VM to collect garbage; the VM may ignore the request.
		System.gc();
	}

	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onLoad(PullUpListView listView) {
		// Sends the same argument arrays as loadData, but asks the presenter for the next page.
		if (dataCode.equals(CODE_FAVORITE)) {
			presenter.loadMore(new String[] { CODE_FAVORITE });
		} else if (dataCode.equals(CODE_CHANNEL)) {
			presenter.loadMore(new String[] { CODE_CHANNEL, frameType });
		} else if (dataCode.equals(CODE_CATEGORY)) {
			presenter.loadMore(new String[] { CODE_CATEGORY, frameType, StringUtils.isEmpty(exceptAppId) ? "" : exceptAppId, "y" });
		}
	}

	@Override
	public void onDataLoaded(List<ApkInfoBean> list, int total, boolean clear) {
		// With clear, the rows are replaced; otherwise they are appended. A null list leaves the
		// rows unchanged but still updates the load state below.
		if (list != null) {
			if (clear) {
				listAdapter.clear();
			}

			listAdapter.addAll(list);
			listAdapter.notifyDataSetChanged();
		}

		if (clear) {
			storeHouseFrame.d();
		}

		// Example: with total 40 and 40 rows loaded, state 3 is set; with 20 rows loaded, state 1
		// is set.
		if (total <= listAdapter.getCount()) {
			appListView.setLoadState(3);
		} else {
			appListView.setLoadState(1);
		}
	}

	@Override
	public void onLoadError(String errorDesc, boolean isReload) {
		ToastHelper.getInstance().show(getBaseContext(), errorDesc);

		// A failed page load or refresh keeps the list on screen with just a toast. A failed
		// reload switches to the loading view in state -1, whose retry click calls loadData(true).
		if (!isReload) {
			storeHouseFrame.d();
			storeHouseFrame.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
			appListView.setVisibility(View.GONE);
			loadingView.setLoadState(-1);
		}
	}

	@Override
	public void showLoading() {
		// INVISIBLE rather than GONE, so the refresh frame keeps its place in the layout while
		// loading.
		storeHouseFrame.setVisibility(View.INVISIBLE);
		loadingView.setLoadState(1);
		loadingView.setVisibility(View.VISIBLE);
		appListView.setVisibility(View.GONE);
	}

	@Override
	public void showContent() {
		storeHouseFrame.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		appListView.setVisibility(View.VISIBLE);
	}

	public void onBackPressed() {
		finish();
	}

	void showErrorAndFinish(String desc) {
		// Shows the message, then closes the screen.
		ToastHelper.getInstance().show(getBaseContext(), desc);
		finish();
	}

	public static void start(Activity mContext, String frameTitle, String frameType, String dataCode) {
		Intent intent = new Intent(mContext, AppListActivity.class);
		intent.putExtra(EXTRA_FRAME_TITLE, frameTitle);
		intent.putExtra(EXTRA_FRAME_TYPE, frameType);
		intent.putExtra(EXTRA_DATA_CODE, dataCode);
		// NEW_TASK is set on the intent, and the calling activity plays the slide-in transition.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * The same as start, plus the app id that category loads pass on.
	 */
	public static void startWithExcept(Activity mContext, String frameTitle, String exceptAppId, String frameType, String dataCode) {
		Intent intent = new Intent(mContext, AppListActivity.class);
		intent.putExtra(EXTRA_FRAME_TITLE, frameTitle);
		intent.putExtra(EXTRA_FRAME_TYPE, frameType);
		intent.putExtra(EXTRA_DATA_CODE, dataCode);
		intent.putExtra(EXTRA_EXCEPT_APP_ID, exceptAppId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public String getDataCode() {
		return dataCode;
	}

	@Override
	public void onModelChangedPlaceholder(Object obj, ApkInfoBean bean) {

	}

	@Override
	public void onReload() {
		// Retries through the presenter and sets the list's load state to 4.
		presenter.retry();
		appListView.setLoadState(4);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// A refresh is allowed only when the list cannot scroll further up, as decided by
		// PtrDefaultHandler.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// A pull-to-refresh reloads with reload false, so a failure keeps the list visible, as
		// handled in onLoadError.
		loadData(false);
	}

}
