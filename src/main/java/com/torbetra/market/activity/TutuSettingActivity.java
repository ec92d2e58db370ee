/*
 * Runs the settings screen: five on/off switches, buttons that open account, language and about
 * pages, and a cache clearing action. Each switch stores a 0 or 1 int in SystemShared and draws
 * its state only through the image chosen by setImageButtonChecked; every tap reads the stored
 * value, saves its inverse and redraws. Sub-pages are opened with replaceFragment, and back steps
 * remove a visible fragment before the activity itself finishes. Clearing the cache goes through a
 * DeleteDialog whose confirmation starts a background sync, while EventMessage events show
 * progress and refresh the shown cache size. EventBus registration happens in initConfigure and
 * ends in onDestroy.
 */
package com.torbetra.market.activity;

import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.db.SystemShared;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.BackgroundTaskManager;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.ui.BasicWebViewFragment;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.setting.AboutTutuFragment;
import com.torbetra.app.ui.setting.AccountSafeFragment;
import com.torbetra.app.ui.setting.LanguageFragment;
import com.torbetra.app.ui.setting.SwitchAccountFragment;
import com.torbetra.market.download.DownloadFacade;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.bus.model.EventMessage;
import app.common.bus.event.UpdateExitEvent;

public class TutuSettingActivity extends TutuAbsFragmentActivity implements View.OnClickListener, DeleteDialog.DeleteCallback {

    /**
     * These views hold no checked state of their own; SystemShared is the only record of each
     * switch's value.
     */
    private ImageView autoDeleteInstallSwitch;
    private TextView cacheView;
    private ImageView connectWifi;
    private ImageView downloadUsingData;
    //下载完成自动解压缩
    private ImageView autoUnzipTpkSwitch;
    private ImageView autoPlayWifi;

    /**
     * Opens settings with the same slide-in animation as the other screens started from this
     * package.
     */
    public final static void startSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TutuSettingActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void confirmDelete() {
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_61");
        BackgroundTaskManager.getInstance().startSync();
    }

    /**
     * Removes the visible sub-page first, so one back step leaves a sub-page and a second closes
     * settings.
     */
    public void finishActivity() {
        if (getVisibleFragment() != null) {
            removeFragment(getVisibleFragment(), R.anim.in_from_right, R.anim.out_to_right, R.anim.in_from_right, R.anim.out_to_left);
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_setting_layout;
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_setting_fragment_layout;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_setting_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_switch_account).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_safe_account).setOnClickListener(this);
        autoDeleteInstallSwitch = findViewById(R.id.tutu_setting_item_auto_delete_install);
        downloadUsingData = findViewById(R.id.tutu_setting_item_download_using_data);
        connectWifi = findViewById(R.id.tutu_setting_item_connect_wifi);
        autoPlayWifi = findViewById(R.id.tutu_setting_item_auto_play_wifi);
        autoUnzipTpkSwitch = findViewById(R.id.tutu_setting_item_download_auto_unzip);
        autoDeleteInstallSwitch.setOnClickListener(this);
        autoPlayWifi.setOnClickListener(this);
        autoUnzipTpkSwitch.setOnClickListener(this);
        downloadUsingData.setOnClickListener(this);
        connectWifi.setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_language).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_about).setOnClickListener(this);
        cacheView = findViewById(R.id.tutu_setting_cache_text);
        // The cache label is set once here from the size of AppConstants.CACHE_DIR and re-read
        // when a type 1 EventMessage arrives.
        cacheView.setText(StringUtils.formatSize(FileUtils.getFolderSize(AppConstants.CACHE_DIR)));
        // Defaults are off for mobile data and connect wifi, and on for auto play (as the players
        // read it), delete-install and auto-unzip. onClick reads the same keys with the same
        // defaults; if one differs, the first tap saves a value that disagrees with the drawn state.
        setImageButtonChecked(autoPlayWifi, SystemShared.getValue(getApplicationContext(), "auto_play_wifi", 1) == 1);
        setImageButtonChecked(downloadUsingData, SystemShared.getValue(getApplicationContext(), "download_using_data", 0) == 1);
        setImageButtonChecked(connectWifi, SystemShared.getValue(getApplicationContext(), "connect_wifi", 0) == 1);
        setImageButtonChecked(autoDeleteInstallSwitch, SystemShared.getValue(getApplicationContext(), "delete_install_file", 1) == 1);
        setImageButtonChecked(autoUnzipTpkSwitch, SystemShared.getValue(getApplicationContext(), "auto_download_unzip", 1) == 1);
    }

    /**
     * Returns false and opens the user screen when not logged in, so callers only open their page
     * for a logged-in user.
     */
    boolean isLoginUser() {
        if (!AccountManager.getInstance().isLogin()) {
            TutuUserActivity.startUserActivity(this);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // For a web view page, finishActivity runs only when isWebViewBack returns false; any
        // other page goes straight to finishActivity.
        if (getVisibleFragment() instanceof BasicWebViewFragment) {
            if (!((BasicWebViewFragment) getVisibleFragment()).isWebViewBack())
                finishActivity();
        } else {
            finishActivity();
        }
    }

    /**
     * Runs on the main thread because it changes views; type 0 shows the progress indicator, type
     * 1 hides it and re-reads the cache size, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearCacheEvent(EventMessage event) {
        if (event != null) {
            if (event.getType() == 0) {
                showLoadingProgress(0, false);
            } else if (event.getType() == 1) {
                dismissLoadingProgress();
                cacheView.setText(StringUtils.formatSize(FileUtils.getFolderSize(AppConstants.CACHE_DIR)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_setting_widget_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tutu_setting_item_switch_account) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_56");
            replaceFragment(new SwitchAccountFragment(), true, R.anim.in_from_right
                    , R.anim.out_to_left
                    , R.anim.in_from_right
                    , R.anim.out_to_right);
        } else if (v.getId() == R.id.tutu_setting_item_setting_clear_cache) {
            // Only opens the confirmation; the work happens in confirmDelete if the user confirms.
            showDeleteDialog("delete_tag", R.string.setting_clear_cache, R.string.clear_cache_tips, this);
        } else if (v.getId() == R.id.tutu_setting_item_safe_account) {
            // The account safety page opens, and its event is logged, only for a logged-in user.
            if (isLoginUser()) {
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_59");
                replaceFragment(new AccountSafeFragment(), true, R.anim.in_from_right
                        , R.anim.out_to_left
                        , R.anim.in_from_right
                        , R.anim.out_to_right);
            }
        } else if (v.getId() == R.id.tutu_setting_item_auto_delete_install) {
            // Toggle pattern shared by every switch: with the key never saved the default 1 is
            // read, 0 is saved and the switch is drawn unchecked; a second tap reads 0, saves 1
            // and draws it checked.
            int auto_delete_apk = SystemShared.getValue(getApplicationContext(), "delete_install_file", 1);
            SystemShared.saveValue(getApplicationContext(), "delete_install_file", auto_delete_apk == 1 ? 0 : 1);
            setImageButtonChecked(autoDeleteInstallSwitch, auto_delete_apk == 1 ? false : true);
        } else if (v.getId() == R.id.tutu_setting_item_download_auto_unzip) {
            int auto_unzip_tpk = SystemShared.getValue(getApplicationContext(), "auto_download_unzip", 1);
            SystemShared.saveValue(getApplicationContext(), "auto_download_unzip", auto_unzip_tpk == 1 ? 0 : 1);
            setImageButtonChecked(autoUnzipTpkSwitch, auto_unzip_tpk == 1 ? false : true);
        } else if (v.getId() == R.id.tutu_setting_item_setting_about) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_62");
            replaceFragment(new AboutTutuFragment(), true, R.anim.in_from_right
                    , R.anim.out_to_left
                    , R.anim.in_from_right
                    , R.anim.out_to_right);
        } else if (v.getId() == R.id.tutu_setting_item_setting_language) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_60");
            replaceFragment(new LanguageFragment(), true, R.anim.in_from_right
                    , R.anim.out_to_left
                    , R.anim.in_from_right
                    , R.anim.out_to_right);
        } else if (v.getId() == R.id.tutu_setting_item_connect_wifi) {
            int connect_wifi = SystemShared.getValue(getApplicationContext(), "connect_wifi", 0);
            SystemShared.saveValue(getApplicationContext(), "connect_wifi", connect_wifi == 1 ? 0 : 1);
            setImageButtonChecked(connectWifi, connect_wifi == 1 ? false : true);
        } else if (v.getId() == R.id.tutu_setting_item_download_using_data) {
            int using_data = SystemShared.getValue(getApplicationContext(), "download_using_data", 0);
            // Downloads are stopped only when turning the setting off (stored 1) while Wi-Fi is
            // not connected; on Wi-Fi, running downloads are left alone.
            if (using_data == 1 && !NetworkUtils.isWifiConnected(getApplicationContext())) {
                //如果不让下载移动数据 暂停已经在下载的任务
                DownloadFacade.getInstance().stopAll();
            }
            // The new value is saved after the stop call, so the inverse of the old value is
            // stored whichever branch ran.
            SystemShared.saveValue(getApplicationContext(), "download_using_data", using_data == 1 ? 0 : 1);
            setImageButtonChecked(downloadUsingData, using_data == 1 ? false : true);
        } else if (v.getId() == R.id.tutu_setting_item_auto_play_wifi) {
            int auto_play_wifi = SystemShared.getValue(getApplicationContext(), "auto_play_wifi", 1);
            SystemShared.saveValue(getApplicationContext(), "auto_play_wifi", auto_play_wifi == 1 ? 0 : 1);
            setImageButtonChecked(autoPlayWifi, auto_play_wifi == 1 ? false : true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers events to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the default thread mode and closes settings only when the event reports success.
     */
    @Subscribe
    public void onUpdateExitEvent(UpdateExitEvent event) {
        if (event.isSuccess())
            finish();
    }

    /**
     * Picks the checked or unchecked switch image; this image is the only visible sign of a
     * switch's state.
     */
    void setImageButtonChecked(ImageView view, boolean checked) {
        view.setImageResource(checked ? R.mipmap.tutu_switch_button_check : R.mipmap.tutu_switch_button_un_check);
    }

    @Override
    public void cancelDelete() {
    }
}
