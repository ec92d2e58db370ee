/*
 * Shows a three-tab notification screen: a ViewPager holding forum, app and system notification
 * fragments, topped by a MagicIndicator tab strip whose ThreeTabBadgeAdapter is refreshed whenever
 * a NotifyDataChangedEvent arrives on the EventBus. Two static launchers start it. The Context
 * variant adds extras that initView reads as the starting tab and as a back mode that opens the
 * main screen instead of returning to the caller. EventBus registration in initConfigure is paired
 * with unregistration in onDestroy.
 */
package com.torbetra.market.activity;

import common.event.bus.notify.NotifyDataChangedEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.torbetra.app.ui.channel.badge.ThreeTabBadgeAdapter;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.notify.AppNotifyFragment;
import com.torbetra.app.ui.notify.ForumNotifyFragment;
import com.torbetra.app.ui.notify.SystemNotifyFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutuNotifyMessageActivity extends TutuAbsFragmentActivity implements View.OnClickListener {

    private ViewPager notifyViewPager;
    private MagicIndicator notifyAreaIndicator;
    private FragmentViewPagerAdapter pagerAdapter;
    private String[] notifyIndicatorList;
    private ThreeTabBadgeAdapter notifyChannelNavigatorAdapter;
    // 0: 普通返回; 否则返回时打开主界面
    private int backModel = 0;
    /**
     * Tab index selected once the fragments are added, read from the "move_position" extra; the
     * default 0 selects the first (forum) tab.
     */
    private int movePosition = 0;

    /**
     * 显示Notify界面
     */
    public static void StartTutuNotifyMessageActivity(Activity baseActivity) {
        // No extras are set here, so backModel and movePosition stay 0: the back action is a
        // normal back and the first tab is shown.
        Intent intent = new Intent(baseActivity, TutuNotifyMessageActivity.class);
        baseActivity.startActivity(intent);
        baseActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 显示Notify界面
     */
    public static void StartTutuNotifyMessageActivity(Context baseActivity, int position) {
        Intent intent = new Intent(baseActivity, TutuNotifyMessageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a Context that is not an Activity.
        // "notify_back" = 1 makes back() open the main screen, and position picks the tab.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify_back", 1);
        intent.putExtra("move_position", position);
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_notify_message_layout;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registers this activity so onNotifyNumEvent receives events; onDestroy must unregister
        // it, or the bus keeps a reference to a dead activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Missing extras fall back to 0, which matches the launcher that sets none.
        backModel = getIntent().getIntExtra("notify_back", 0);
        movePosition = getIntent().getIntExtra("move_position", 0);
        notifyIndicatorList = getResources().getStringArray(R.array.tuu_notify_message_channel);
        findViewById(R.id.tutu_notify_message_widget_back).setOnClickListener(this);
        notifyViewPager = findViewById(R.id.tutu_notify_message_pager_viewpager);
        notifyAreaIndicator = findViewById(R.id.tutu_notify_message_widget_indicator);
        // The adapter is attached before any fragments are added; addFragmentList fills it
        // afterwards.
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), notifyViewPager);
        notifyViewPager.setAdapter(pagerAdapter);
        // List order fixes the tab index (0 forum, 1 app, 2 system). Tab titles come from the
        // string array by position, so the array order must follow this list.
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(ForumNotifyFragment.newInstance());
        fragmentList.add(AppNotifyFragment.newInstance());
        fragmentList.add(SystemNotifyFragment.newInstance());
        pagerAdapter.addFragmentList(fragmentList);
        // initIndicator needs notifyIndicatorList and notifyViewPager, so it must run after both
        // are set. setCurrentItem runs last so the target page exists; for example, movePosition 2
        // opens the system tab.
        initIndicator();
        notifyViewPager.setCurrentItem(movePosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posted it, so the
     * adapter can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyNumEvent(NotifyDataChangedEvent event) {
        notifyChannelNavigatorAdapter.notifyDataSetChanged();
    }

    private void initIndicator() {
        notifyAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        // Adjust mode off lets the tabs keep their own widths and scroll rather than being
        // stretched across the strip.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setWidthMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        commonNavigator.setScrollPivotX(0.25f);
        notifyChannelNavigatorAdapter = new ThreeTabBadgeAdapter(notifyViewPager, notifyIndicatorList);
        commonNavigator.setAdapter(notifyChannelNavigatorAdapter);
        notifyAreaIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection callbacks to the indicator, so the tab
        // highlight follows swipes.
        ViewPagerHelper.bind(notifyAreaIndicator, notifyViewPager);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_notify_message_widget_back) {
            back();
        }
    }

    /**
     * Both the back key and the back widget route here. With backModel 0 it behaves as a normal
     * back; otherwise it starts the main activity and finishes this one.
     */
    private void back() {
        if (backModel == 0) {
            super.onBackPressed();
        } else {
            TutuMainActivity.startMainActivity(getBaseContext());
            finish();
        }
    }

}
