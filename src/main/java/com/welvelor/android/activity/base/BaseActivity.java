/*
 * Base for activities built from one layout. It applies the saved locale to the base context,
 * makes the status bar translucent and tinted, inflates the subclass layout and hands over to
 * initView. It also reports each resume and pause to the MobclickAgent analytics agent. It
 * registers itself with Unity Ads, whose callbacks here only log the placement and state.
 */
package com.welvelor.android.activity.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welvelor.android.ui.statusbar.StatusBarTintHelper;
import com.welvelor.android.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public abstract class BaseActivity extends AppCompatActivity implements IUnityAdsListener {

	@Override
	protected void attachBaseContext(Context newBase) {
		// The locale has to be applied before the base context is attached, since resources loaded
		// afterwards come from it.
		super.attachBaseContext(AppUtils.updateContextLocale(newBase));
	}

	/**
	 * The cast throws ClassCastException unless the running Application is a WelvelorApplication
	 * subclass.
	 */
	public WelvelorApplication getApp() {
		return (WelvelorApplication) getApplication();
	}

	public View getView(int id) {
		return findViewById(id);
	}

	/**
	 * 相关配置
	 */
	public void initConfigure(Bundle savedInstanceState) {
		// The translucent flag and the tint helper are used only on KitKat and later; the tint
		// colour comes from getStatusBarColorRes, which is transparent unless a subclass overrides
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			StatusBarTintHelper tintHelper = new StatusBarTintHelper(this);
			tintHelper.setTintEnabled(true);
			tintHelper.setTintResource(getStatusBarColorRes());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMIUIStatusBarLightMode();
		// initConfigure sets window flags, so it runs before setContentView; initView runs after
		// it so views can be looked up.
		initConfigure(savedInstanceState);
		// A layout id of 0 or below skips setContentView, leaving the subclass to set its own
		// content in initView.
		if (getLayoutID() > 0) {
			setContentView(getLayoutID());
		}
		initView(savedInstanceState);

		// Each created activity adds itself as a listener and calls initialize again, with test
		// mode off.
		UnityAds.addListener(this);

		//初始化
		Log.e("AdsListener", "onCreate:  UnityAds.initialize");
		UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false);
	}

	public abstract int getLayoutID();

	/**
	 * 初始化控件等
	 */
	public abstract void initView(Bundle savedInstanceState);

	protected void setMIUIStatusBarLightMode() {
		AppUtils.setStatusBarDarkMode(this);
	}

	protected int getStatusBarColorRes() {
		return android.R.color.transparent;
	}

	public void onNetCancel() {
	}

	public void hideKeyboard(final IBinder iBinder) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(iBinder, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onUnityAdsReady(String placementId) {
		Log.e("AdsListener", "onUnityAdsReady: home" + placementId);
	}

	@Override
	public void onUnityAdsStart(String placementId) {
		Log.e("AdsListener", "onUnityAdsStart: home" + placementId);
	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
		Log.e("AdsListener", "onUnityAdsFinish: home" + placementId + "-----" + finishState.name());

	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
		Log.e("AdsListener", "onUnityAdsError: home" + unityAdsError.name() + "-----" + message);

	}
}
