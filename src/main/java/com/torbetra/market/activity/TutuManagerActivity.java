/*
 * Hosts four manager pages in a ViewPager: downloads, updates, installed apps and download
 * history. A MagicIndicator tab strip takes its titles from a string array and shows update
 * badges. initConfigure registers with EventBus, creates the dialog manager and the lucky-draw
 * floating toolbar, and may ask for usage-stats access. initView builds the pages and tabs and can
 * open the page given in the "move_item" extra. EventBus events refresh the tab badges and show or
 * hide the toolbar, and onDestroy unregisters.
 */
package com.torbetra.market.activity;

import common.event.bus.notify.NotifyDataChangedEvent;
import app.common.bus.event.PackageCheckUpdateEvent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.device.AppInfo;
import com.welvelor.android.fragment.base.BaseFragment;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.ad.interactive.InteractiveAdManager;
import com.torbetra.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.torbetra.app.ui.channel.badge.UpdateBadgeChannelAdapter;
import com.torbetra.app.ui.floattoolbar.BaseFloatToolBar;
import com.torbetra.app.ui.floattoolbar.LuckyDrawFloatToolBar;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.manager.AppUpdateFragment;
import com.torbetra.app.ui.manager.DownloadFragment;
import com.torbetra.app.ui.manager.DownloadHistoryFragment;
import com.torbetra.app.ui.manager.InstallFragment;
import com.torbetra.common.permission.PermissionCallback;
import com.torbetra.common.permission.PermissionRequester;
import com.torbetra.common.permission.PermissionUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutuManagerActivity extends BaseFragmentActivity implements View.OnClickListener,
        BaseFloatToolBar.OnFloatToolBarClickListener {


    private MagicIndicator managerAreaIndicator;

    private ViewPager managerViewPager;

    private String[] managerIndicatorList;

    private FragmentViewPagerAdapter pagerAdapter;

    private UpdateBadgeChannelAdapter managerChannelNavigatorAdapter;

    /**
     * Shown while InteractiveAdManager reports ready and removed when it is not. Clicking it shows
     * the ad and logs an analytics event.
     */
    private LuckyDrawFloatToolBar luckyDrawToolbar;

    private AppDialogManager dialogFactory;

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_manager_layout;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Paired with unregister in onDestroy. Without this, the @Subscribe methods below receive
        // no events.
        EventBus.getDefault().register(this);
        dialogFactory = new AppDialogManager(getSupportFragmentManager());
        luckyDrawToolbar = new LuckyDrawFloatToolBar(this);
        luckyDrawToolbar.setOnFloatToolBarClickListener(this);
        requestYsageStats();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Defaults to 0, the first page. A nonzero value is used as a page index after the
        // fragments are added.
        int moveItem = 0;
        Intent intent = getIntent();
        if (intent != null) {
            moveItem = getIntent().getIntExtra("move_item", 0);
        }
        managerIndicatorList = getResources().getStringArray(R.array.tutu_manager_channel);
        findViewById(R.id.tutu_manager_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_manager_widget_setting).setOnClickListener(this);
        managerViewPager = findViewById(R.id.tutu_manager_pager_viewpager);
        managerAreaIndicator = findViewById(R.id.tutu_manager_widget_indicator);

        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), managerViewPager);
        managerViewPager.setAdapter(pagerAdapter);

        // The order of this list sets the page indexes: 0 is downloads, 1 updates, 2 installed and
        // 3 history. For example, move_item 1 opens AppUpdateFragment.
        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new DownloadFragment());
        fragmentList.add(new AppUpdateFragment());
        fragmentList.add(new InstallFragment());
        fragmentList.add(new DownloadHistoryFragment());
        pagerAdapter.addFragmentList(fragmentList);

        // Built after the pager has its adapter and fragments, because ViewPagerHelper binds the
        // indicator to that pager.
        initIndicator();

        if (moveItem != 0) {
            managerViewPager.setCurrentItem(moveItem);
        }
        // Sets the toolbar's initial state from the ad manager; later changes arrive through
        // onAdtimingAdsEvent.
        if (InteractiveAdManager.getInstance().isReady()) {
            luckyDrawToolbar.reset();
        }
    }

    public static void startManagerActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TutuManagerActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * moveItem is a page index in the fragment order set in initView.
     */
    public static void startManagerActivity(Activity activity, int moveItem) {

        Intent intent = new Intent(activity, TutuManagerActivity.class);
        intent.putExtra("move_item", moveItem);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Uses EventBus's default thread mode, so it runs on whatever thread posted the event.
     */
    @Subscribe
    public void onAdtimingAdsEvent(InteractiveAdManager.AdStatusEvent adEvent) {
        if (adEvent.getReady()) {
            luckyDrawToolbar.reset();
        } else {
            luckyDrawToolbar.removeView();
        }
    }

    private void initIndicator() {
        managerAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        // With adjust mode off the tabs keep their own widths and the strip can scroll. A pivot of
        // 0.25 places the selected tab about a quarter of the way across the strip.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setWidthMode(true);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        commonNavigator.setScrollPivotX(0.25f);
        managerChannelNavigatorAdapter = new UpdateBadgeChannelAdapter(managerViewPager,
                managerIndicatorList);
        commonNavigator.setAdapter(managerChannelNavigatorAdapter);
        managerAreaIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(managerAreaIndicator, managerViewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_manager_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_manager_widget_setting) {
            TutuSettingActivity.startSettingActivity(this);
        }
    }


    /**
     * Runs on the main thread, so the badge adapter can redraw the tabs directly. The null check
     * covers events that arrive before initIndicator has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageCheckUpdateEvent(PackageCheckUpdateEvent event) {
        if (managerChannelNavigatorAdapter != null) {
            managerChannelNavigatorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFloatToolBarClick(View v) {
        InteractiveAdManager.getInstance().show();
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_97");
    }

    public void requestYsageStats() {
        // Checked only on API 26 and above. When the permission is granted the apps are scanned again;
        // when it is denied nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!AppInfo.checkUsageStats(this)) {
                PermissionRequester.requestPermissions(this, new PermissionCallback() {
                    @Override
                    public void permissionGranted(String[] permissions) {
                        TutuApplication.getInstance().getTutuModel().startScan(false, Boolean.FALSE);
                    }

                    @Override
                    public void permissionDenied(String[] permissions) {
                    }
                }, new String[]{Manifest.permission.PACKAGE_USAGE_STATS},
                        true, PermissionUtils.getUsageAccessConfig(this));
            }
        }
    }

    /**
     * Public so that code holding this activity can ask for a delete confirmation through the
     * shared dialog manager.
     */
    public void showDeleteDialog(String title, String positiveText, String negativeText, DeleteDialog.DeleteCallback callback) {
        dialogFactory.showDeleteDialogWithTag(title, positiveText, negativeText, callback);
    }

    /**
     * Redraws this screen's tab badges, then posts NotifyDataChangedEvent so other subscribers can
     * update their own counts.
     */
    public void updateNotifyNumbers() {
        if (null != managerChannelNavigatorAdapter) {
            managerChannelNavigatorAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new NotifyDataChangedEvent());
    }

}
