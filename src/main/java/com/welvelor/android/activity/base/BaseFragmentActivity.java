/*
 * Base for activities that host BaseFragment screens in one container view, whose id subclasses
 * return from getReplaceFragmentID. onCreate sets the status bar mode and applies the saved
 * language to both this activity's and the application's Resources. It then runs initConfigure and
 * the window and activity helpers, inflates getLayoutID and calls initView. Each add, replace,
 * remove and show helper begins its own transaction, stores it and the manager in the shared
 * fields, and commits it. showFragment and hideFragment only append to whatever transaction those
 * fields last held. Fragments are looked up by getFragmentTag.
 */
package com.welvelor.android.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.util.ActivityUtils;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.WindowUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

/**
 * 基于fragment的activity
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

	/**
	 * Holds the last transaction begun by a helper and is null before the first. showFragment and
	 * hideFragment append to it without committing, so they take effect only if this field holds a
	 * transaction that is committed afterwards.
	 */
	protected FragmentTransaction fragmentTransaction;
	/**
	 * Reassigned from getSupportFragmentManager in every method that reads it.
	 */
	protected FragmentManager supportFragmentManager;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Applies the saved locale before the base context is attached; switchLanguage later
		// updates the live Resources too.
		super.attachBaseContext(AppUtils.updateContextLocale(newBase));
	}

	/**
	 * 添加一个fragment
	 *
	 * @param fragment 新的fragment
	 */
	public void addFragment(BaseFragment fragment) {
		addFragment(fragment, null, true, 0, 0, 0, 0);
	}

	/**
	 * 添加一个fragment
	 *
	 * @param fragment     新的fragment
	 * @param bundle       bundle
	 * @param addBackStack addBackStack
	 * @param enter        enter
	 * @param exit         exit
	 * @param popEnter     popEnter
	 * @param popExit      popExit
	 */
	public void addFragment(BaseFragment fragment, Bundle bundle, boolean addBackStack, int enter, int exit,
	                        int popEnter, int popExit) {
		supportFragmentManager = getSupportFragmentManager();
		fragmentTransaction = supportFragmentManager.beginTransaction();
		// All four animations are gated on enter alone. For example, enter 0 with exit set to an
		// animation applies no animations at all.
		if (enter != 0) {
			fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
		}
		// The bundle is applied only to a fragment not yet added; for an added fragment it is
		// skipped.
		if (bundle != null && !fragment.isAdded()) {
			fragment.setArguments(bundle);
		}
		// With the default container id of 0, add attaches the fragment without placing it in a
		// view container, so subclasses that show UI return their container id.
		fragmentTransaction.add(getReplaceFragmentID(), fragment, fragment.getFragmentTag());
		// Add transactions go on the back stack under the fixed name back, while replaceFragment
		// uses the fragment's tag.
		if (addBackStack)
			fragmentTransaction.addToBackStack("back");
		// commitAllowingStateLoss does not throw after the activity state is saved; the change may
		// then be missing once the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 添加一个fragment
	 *
	 * @param fragment 新的fragment
	 * @param bundle   bundle
	 */
	public void addFragment(BaseFragment fragment, Bundle bundle) {
		addFragment(fragment, bundle, true, 0, 0, 0, 0);
	}

	/**
	 * 添加一个fragment
	 *
	 * @param fragment         新的fragment
	 * @param addToBackStatck  addToBackStatck
	 * @param enterAnim        enterAnim
	 * @param exitAnim         exitAnim
	 * @param popupEnterAnim   popupEnterAnim
	 * @param popupExitAnim    popupExitAnim
	 */
	public void addFragment(BaseFragment fragment, boolean addToBackStatck, int enterAnim, int exitAnim,
	                        int popupEnterAnim, int popupExitAnim) {
		addFragment(fragment, null, addToBackStatck, enterAnim, exitAnim, popupEnterAnim, popupExitAnim);
	}

	public void removeFragment(BaseFragment fragment) {
		removeFragment(fragment, 0, 0, 0, 0);
	}

	/**
	 * 移除当前证的Fragment
	 *
	 * @param fragment       fragment
	 * @param enterAnim      enterAnim
	 * @param exitAnim       exitAnim
	 * @param popupEnterAnim popupEnterAnim
	 * @param popupExitAnim  popupExitAnim
	 */
	public void removeFragment(BaseFragment fragment, int enterAnim, int exitAnim, int popupEnterAnim,
	                           int popupExitAnim) {
		supportFragmentManager = getSupportFragmentManager();
		fragmentTransaction = supportFragmentManager.beginTransaction();
		if (enterAnim != 0) {
			fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popupEnterAnim, popupExitAnim);
		}
		fragmentTransaction.remove(fragment);
		// Plain commit throws IllegalStateException if called after the activity state has been
		// saved.
		fragmentTransaction.commit();
	}

	/**
	 * 替换当前证的Fragment
	 *
	 * @param fragment         fragment
	 * @param addToBackStatck  addToBackStatck
	 * @param enterAnim        enterAnim
	 * @param exitAnim         exitAnim
	 * @param popupEnterAnim   popupEnterAnim
	 * @param popupExitAnim    popupExitAnim
	 */
	public void replaceFragment(BaseFragment fragment, Bundle bundle, boolean addToBackStatck, int enterAnim,
	                            int exitAnim, int popupEnterAnim, int popupExitAnim) {
		// No current fragment is passed, so nothing is hidden before the replace.
		replaceFragment(null, fragment, bundle, addToBackStatck, enterAnim, exitAnim, popupEnterAnim, popupExitAnim);
	}

	public void replaceFragment(BaseFragment newFragment, boolean addToBackStatck) {
		replaceFragment(newFragment, addToBackStatck, 0, 0, 0, 0);
	}

	public void replaceFragment(BaseFragment newFragment) {
		// No back stack entry is added, so back does not undo this replace.
		replaceFragment(newFragment, false, 0, 0, 0, 0);
	}

	/**
	 * 替换当前证的Fragment
	 *
	 * @param newFragment      newFragment
	 * @param addToBackStatck  addToBackStatck
	 * @param enterAnim        enterAnim
	 * @param exitAnim         exitAnim
	 * @param popupEnterAnim   popupEnterAnim
	 * @param popupExitAnim    popupExitAnim
	 */
	public void replaceFragment(BaseFragment newFragment, boolean addToBackStatck, int enterAnim, int exitAnim,
	                            int popupEnterAnim, int popupExitAnim) {
		replaceFragment(null, newFragment, null, addToBackStatck, enterAnim, exitAnim, popupEnterAnim, popupExitAnim);
	}

	/**
	 * 替换当前证的Fragment
	 *
	 * @param newFragment      newFragment
	 * @param bundle           bundle
	 * @param addToBackStatck  addToBackStatck
	 * @param enterAnim        enterAnim
	 * @param exitAnim         exitAnim
	 * @param popupEnterAnim   popupEnterAnim
	 * @param popupExitAnim    popupExitAnim
	 */
	public void replaceFragment(BaseFragment currentFragment, BaseFragment newFragment, Bundle bundle,
	                            boolean addToBackStatck, int enterAnim, int exitAnim, int popupEnterAnim, int popupExitAnim) {
		supportFragmentManager = getSupportFragmentManager();
		fragmentTransaction = supportFragmentManager.beginTransaction();
		if (enterAnim != 0) {
			fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popupEnterAnim, popupExitAnim);
		}
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		// Unlike addFragment, arguments are set even on a fragment that is already added.
		if (bundle != null) {
			newFragment.setArguments(bundle);
		}
		// replace removes every fragment added to the container before adding the new one, and it
		// rejects a container id of 0, so subclasses using it must override getReplaceFragmentID.
		fragmentTransaction.replace(getReplaceFragmentID(), newFragment, newFragment.getFragmentTag());
		if (addToBackStatck) {
			// The back stack entry is named by the fragment tag, so popBackStack can target it by
			// that name.
			fragmentTransaction.addToBackStack(newFragment.getFragmentTag());
		}
		fragmentTransaction.commit();
	}

	protected abstract int getLayoutID();

	protected int getReplaceFragmentID() {
		return 0;
	}

	/**
	 * 初始化一些参数
	 *
	 * @param savedInstanceState savedInstanceState
	 */
	protected abstract void initView(Bundle savedInstanceState);

	/***
	 * 相关配置等操作
	 * @param savedInstanceState savedInstanceState
	 */
	protected void initConfigure(Bundle savedInstanceState) {

	}

	protected int getStatusBarColorRes() {
		return android.R.color.transparent;
	}

	protected void setMIUIStatusBarLightMode() {
		AppUtils.setStatusBarDarkMode(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMIUIStatusBarLightMode();
		supportFragmentManager = getSupportFragmentManager();
		super.onCreate(savedInstanceState);
		// switchLanguage runs after super.onCreate and before setContentView, so the layout
		// inflates with the chosen locale's strings.
		switchLanguage();
		initConfigure(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WindowUtils.Companion.setupWindow(this);
		}
		ActivityUtils.setupActivity(this);
		// Unlike BaseActivity, the layout is always set, so getLayoutID must return a valid layout
		// resource.
		setContentView(getLayoutID());
		initView(savedInstanceState);
	}

	public WelvelorApplication getApp() {
		return (WelvelorApplication) getApplication();
	}

	public void switchLanguage() {
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		// Saved code 0 keeps the device default locale. Codes 1, 2, 4, 12, 7, 11 and 10 pick the
		// locales below, and any other value, for example 3, falls to English.
		int language = AppUtils.getSavedLanguage(getBaseContext());
		if (language != 0) {
			switch (language) {
				//简体中文
				case 1:
					config.setLocale(Locale.SIMPLIFIED_CHINESE);
					break;
				//繁体中文
				case 2:
					config.setLocale(Locale.TRADITIONAL_CHINESE);
					break;
				//韩语
				case 4:
					config.setLocale(Locale.KOREA);
					break;
				//日语
				case 12:
					config.setLocale(Locale.JAPAN);
					break;
				//法语
				case 7:
					config.setLocale(Locale.FRANCE);
					break;
				//意大利语
				case 11:
					config.setLocale(Locale.ITALY);
					break;
				//德语
				case 10:
					config.setLocale(Locale.GERMANY);
					break;
				//英语
				default:
					config.setLocale(Locale.ENGLISH);
					break;
			}
		} else {
			config.setLocale(Locale.getDefault());
		}
		resources.updateConfiguration(config, dm);
		// The fragments read their texts through the application context (BaseFragment.getContext),
		// whose Resources are not this activity's.
		getApplicationContext().getResources().updateConfiguration(config, dm);
	}

	public void hideKeyboard(final IBinder iBinder) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(iBinder, 0);
	}

	public void setError(final EditText editText, final String msg) {
		// 0xfff88888 is an opaque light red in ARGB form, spanned over the whole message; msg must
		// not be null, since its length is read.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xfff88888);

		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(colorSpan, 0, msg.length(), 0);
		editText.setError(ssb);
		// Focus moves to the field so its error shows there, then the soft keyboard is hidden
		// through the field's window token.
		editText.requestFocus();
		hideKeyboard(editText.getWindowToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public boolean isAddFragment(String fragmentTag) {
		supportFragmentManager = getSupportFragmentManager();
		// The cast throws ClassCastException if the tag belongs to a fragment that is not a
		// BaseFragment.
		BaseFragment fragment = (BaseFragment) supportFragmentManager.findFragmentByTag(fragmentTag);
		if (fragment != null) {
			return true;
		}
		return false;
	}

	public void showFragment(String fragmentTag) {
		supportFragmentManager = getSupportFragmentManager();
		BaseFragment fragment = (BaseFragment) supportFragmentManager.findFragmentByTag(fragmentTag);
		if (fragment != null) {
			fragmentTransaction.show(fragment);
		}
	}

	public void hideFragment(BaseFragment fragment) {
		if (fragment != null) {
			fragmentTransaction.hide(fragment);
		}
	}

	/**
	 * 获取当前显示的fragment
	 *
	 * @return fragment
	 */
	public BaseFragment getVisibleFragment() {
		supportFragmentManager = getSupportFragmentManager();
		// Returns the first visible fragment in the manager's list order, or null when none is
		// visible.
		List<Fragment> fragments = supportFragmentManager.getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment != null && fragment.isVisible())
					return (BaseFragment) fragment;
			}
		}
		return null;
	}

	public void showReplaceAddFragment(BaseFragment currentFragment, BaseFragment newFragment, boolean addToBackStatck,
	                                   int enterAnim, int exitAnim, int popupEnterAnim, int popupExitAnim) {
		// A fragment is switched by hide and show only when it is already known by its tag and
		// there is a current fragment to hide. That path ignores addToBackStatck and adds no back
		// stack entry.
		if (isAddFragment(newFragment.getFragmentTag()) && currentFragment != null) {
			supportFragmentManager = getSupportFragmentManager();
			fragmentTransaction = supportFragmentManager.beginTransaction();
			if (enterAnim != 0) {
				fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popupEnterAnim, popupExitAnim);
			}
			fragmentTransaction.hide(currentFragment).show(newFragment).commit();
		} else {
			// Otherwise the new fragment replaces the container's content, hiding currentFragment
			// first when one is given.
			replaceFragment(currentFragment, newFragment, null,
					addToBackStatck, enterAnim, exitAnim, popupEnterAnim,
					popupExitAnim);
		}
	}

	public void showAddFragment(BaseFragment currentFragment, BaseFragment newFragment, boolean addToBackStatck,
	                            int enterAnim, int exitAnim, int popupEnterAnim, int popupExitAnim) {
		// A fragment counts as present when it is added or its tag is already registered. Present
		// ones are shown, hiding currentFragment if given, and absent ones are added.
		if (newFragment.isAdded() || isAddFragment(newFragment.getFragmentTag())) {
			supportFragmentManager = getSupportFragmentManager();
			fragmentTransaction = supportFragmentManager.beginTransaction();
			if (enterAnim != 0) {
				fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popupEnterAnim, popupExitAnim);
			}
			if (currentFragment != null) {
				fragmentTransaction.hide(currentFragment).show(newFragment).commit();
			} else {
				fragmentTransaction.show(newFragment).commit();
			}
		} else {
			addFragment(currentFragment, newFragment, null, addToBackStatck, enterAnim, exitAnim, popupEnterAnim, popupExitAnim);
		}
		// Runs the pending commit synchronously, so after this returns the fragment manager
		// already reflects the change.
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 添加一个fragment
	 *
	 * @param currentFragment  当前Fragment
	 * @param newFragment      新的fragment
	 * @param bundle           若需要传值给新的fragment
	 * @param addToBackStatck  addToBackStatck
	 * @param enterAnim        enterAnim
	 * @param exitAnim         exitAnim
	 * @param popupEnterAnim   popupEnterAnim
	 * @param popupExitAnim    popupExitAnim
	 */
	public void addFragment(BaseFragment currentFragment, BaseFragment newFragment, Bundle bundle, boolean addToBackStatck,
	                        int enterAnim, int exitAnim, int popupEnterAnim, int popupExitAnim) {
		supportFragmentManager = getSupportFragmentManager();
		fragmentTransaction = supportFragmentManager.beginTransaction();
		if (enterAnim != 0) {
			fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popupEnterAnim, popupExitAnim);
		}
		if (bundle != null) {
			newFragment.setArguments(bundle);
		}
		// currentFragment is hidden only when the new fragment is not yet present by instance or
		// by tag.
		if (currentFragment != null && !newFragment.isAdded()
				&& !isAddFragment(newFragment.getFragmentTag())) {
			fragmentTransaction.hide(currentFragment);
		}
		fragmentTransaction.add(getReplaceFragmentID(), newFragment, newFragment.getFragmentTag());
		if (addToBackStatck) {
			fragmentTransaction.addToBackStack("back");
		}
		fragmentTransaction.commitAllowingStateLoss();
	}
}
