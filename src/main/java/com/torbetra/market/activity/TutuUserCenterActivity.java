/*
 * Hosts the user center's fragments in one container and runs the collection sync for them. The
 * starter method passes a type extra that initView reads to pick the first fragment. A sync goes
 * from showSyncCollectDialog through the dialog's syncCollect callback to CollectPresenter, and a
 * successful sync posts a CollectSyncEvent on EventBus. The collect-list and save callbacks of
 * CollectView do nothing here.
 */
package com.torbetra.market.activity;

import app.event.user.collect.CollectSyncEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.presenter.CollectPresenter;
import com.torbetra.app.view2.CollectView;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.dialog.SyncCollectDialog;
import com.torbetra.app.ui.user.FeedbackMainFragment;
import com.torbetra.app.ui.user.MyCollectFragment;
import com.torbetra.app.ui.user.PersonalInformationFragment;
import com.torbetra.app.ui.user.UserCenterFragment;
import com.torbetra.app.uibean.CollectNetResult;
import com.torbetra.market.notify.PushNotifyManager;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

/*
用户中心
 */
public class TutuUserCenterActivity extends TutuAbsFragmentActivity implements CollectView, SyncCollectDialog.SyncCollectDialogListener {
	
	/**
	 * Built in initView and shown only when no type extra is given.
	 */
	private BaseFragment userCenterFragment;
	
	private CollectPresenter collectPresenter;
	
	public static void startActivity (final Activity activity, int type) {
		Intent intent = new Intent(activity, TutuUserCenterActivity.class);
		// initView maps this type to the fragment that is shown first.
		intent.putExtra("type", type);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	public static void startUserCenterActivity (final Activity activity) {
		activity.startActivity(new Intent(activity, TutuUserCenterActivity.class));
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	@Override
	public void bindCollectData (final CollectNetResult collectNetResult) {
	
	}
	
	@Override
	public void cancelSyncCollect () {}
	
	@Override
	public Context getContext () {
		// Toasts and the share SDK in this activity are given the application context rather than
		// the activity.
		return getApplicationContext();
	}
	
	@Override
	public void getCollectListError (final String errorMsg) {
	
	}
	
	@Override
	public void getCollectListProgress () {
	
	}
	
	@Override
	protected int getLayoutID () {
		return R.layout.tutu_user_center_activity_layout;
	}
	
	@Override
	protected int getReplaceFragmentID () {
		return R.id.tutu_user_center_content;
	}
	
	@Override
	protected void initConfigure (final Bundle savedInstanceState) {
	
	}
	
	@Override
	protected void initView (Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		collectPresenter = new CollectPresenter(this, this);
		userCenterFragment = new UserCenterFragment();
		// Refreshes the push notification counts each time the screen is set up.
		PushNotifyManager.getInstance().refreshCounts();
		// The type extra picks the first fragment: none (startUserCenterActivity) opens the user
		// center, 0 opens collections, 1 opens feedback, and any other value opens personal information.
		int type = getIntent().getIntExtra("type", 0);
		if (!getIntent().hasExtra("type"))
			gotoFragment(userCenterFragment, null);
		else if (type == 0)
			gotoFragment(new MyCollectFragment(), null);
		else if (type == 1)
			gotoFragment(new FeedbackMainFragment(), null);
		else
			gotoFragment(new PersonalInformationFragment(), null);
		
	}
	
	@Override
	public void onActivityResult (final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share SDK so that its pending requests receive them.
		UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed () {
		// Closes the activity directly instead of using the default back handling.
		finish();
	}
	
	@Override
	protected void onDestroy () {
		super.onDestroy();
		// Relies on initView having created the presenter.
		collectPresenter.detachView();
	}
	
	public void showSyncCollectDialog () {
		// The activity acts as the dialog's listener, so the dialog answers through syncCollect or
		// cancelSyncCollect.
		showSyncCollectDialog(this);
	}
	
	@Override
	public void showSyncCollectProgress () {
		showLoadingProgress(0, false);
	}
	
	@Override
	public void syncCollect () {
		collectPresenter.syncCollectSpecials();
	}
	
	@Override
	public void syncCollectError (final String errorMsg) {
		// The progress dialog is dismissed on both outcomes of the sync.
		dismissLoadingProgress();
		ToastUtil.getInstance().showToast(getContext(), errorMsg);
	}
	
	@Override
	public void syncCollectSuccess () {
		dismissLoadingProgress();
		CollectSyncEvent collectSyncEvent = new CollectSyncEvent();
		// The flag tells EventBus subscribers that the sync has finished.
		collectSyncEvent.isSynced = true;
		EventBus.getDefault().post(collectSyncEvent);
	}
	
	@Override
	public void saveCollectError (final String errorMsg) {
	
	}
	
	@Override
	public void saveCollectProgress () {
	
	}
	
	@Override
	public void saveCollectSuccess (final String errorMsg) {
	
	}
}
