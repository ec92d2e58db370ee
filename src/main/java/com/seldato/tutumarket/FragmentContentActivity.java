/*
 * Hosts one settings screen chosen by name. The launcher stores a name string in the extras, and
 * initContent places the matching fragment in the container. The recognised names are AboutUi,
 * SettingUi, IgnoreUpdateUi and LanguageUi. Any other name leaves the container empty, and an
 * intent without extras closes the activity.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldato.android.activity.base.BaseFragmentActivity;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.fragment.setting.ui.AboutFragment;
import com.seldato.tutu.fragment.setting.ui.LanguageFragment;
import com.seldato.tutu.fragment.setting.ui.SettingFragment;
import com.seldato.tutu.fragment.update.ui.IgnoreUpdateFragment;
import com.seldato.tutu.model.TutuApplication;
import com.seldato.tutu.model.ApkStatusChecker;

public class FragmentContentActivity extends BaseFragmentActivity {

	protected static String EXTRA_FRAGMENT = "fragment_public";

	private ApkStatusChecker statusChecker;
	
	@Override
	protected int getLayoutId() {
		return R.layout.tutu_framentcontent_layout;
	}

	@Override
	protected int getContainerId() {
		return R.id.tutu_public_frame;
	}

	@Override
	protected void initContent() {
		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle finishes the activity without placing any fragment.
		if (bundle != null) {
			statusChecker = ((TutuApplication)getTutuApplication()).getMarketHelper();
			String fragmentName = bundle.getString(EXTRA_FRAGMENT);
			if (fragmentName.equals("AboutUi")) {
				AboutFragment fragment = new AboutFragment();
				replaceFragment(fragment);
			} else if (fragmentName.equals("SettingUi")) {
				SettingFragment fragment = new SettingFragment();
				replaceFragment(fragment);
			} else if (fragmentName.equals("IgnoreUpdateUi")) {
				IgnoreUpdateFragment fragment = new IgnoreUpdateFragment();
				replaceFragment(fragment);
			} else if (fragmentName.equals("LanguageUi")) {
				LanguageFragment fragment = new LanguageFragment();
				replaceFragment(fragment);
			}
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Slides in from the right. finish reverses this with a left-in, right-out pair.
	 */
	public static void start(Activity activity, String fragmentName) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_FRAGMENT, fragmentName);
		Intent intent = new Intent(activity, FragmentContentActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Writes the name into the caller's bundle, so the caller's other extras reach the hosted
	 * screen along with it. The caller's bundle object is changed by this call.
	 */
	public static void start(Activity activity, Bundle bundle, String fragmentName) {
		bundle.putString(EXTRA_FRAGMENT, fragmentName);
		Intent intent = new Intent(activity, FragmentContentActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
