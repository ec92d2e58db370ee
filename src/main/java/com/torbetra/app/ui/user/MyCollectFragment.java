/*
 * Shows a back button above a three-page ViewPager of collection lists, with a scrollable title
 * indicator. initView reads the title array, looks up the views, and fills the pager adapter with
 * the three child fragments. Only then does it call initIndicator, which needs the pager and
 * titles already assigned. ViewPagerHelper links the indicator and pager so that swiping pages and
 * tapping titles stay in step. The back button forwards to the host activity's back handling.
 */
package com.torbetra.app.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.torbetra.app.ui.indicator.adapter.TitleNavigatorAdapter;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.ui.user.collect.AppCollectFragment;
import com.torbetra.app.ui.user.collect.PostCollectFragment;
import com.torbetra.app.ui.user.collect.SpecialCollectFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MyCollectFragment extends AbsUserFragment implements View.OnClickListener {

    private ViewPager myCollectViewPager;

    private MagicIndicator myCollectAreaIndicator;

    private FragmentViewPagerAdapter pagerAdapter;

    private TitleNavigatorAdapter myCollectNavigatorAdapter;

    private String[] myCollectIndicatorArray;

    /**
     * Must run after initView has assigned myCollectViewPager and myCollectIndicatorArray, because
     * the navigator adapter is built from both and calling this earlier would hand it nulls.
     */
    private void initIndicator() {
        myCollectAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // With adjust mode off, titles keep their own widths instead of being spread evenly across
        // the indicator.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setWidthMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        // The selected title is scrolled to about a quarter of the indicator's width from its left
        // edge.
        commonNavigator.setScrollPivotX(0.25f);
        myCollectNavigatorAdapter = new TitleNavigatorAdapter(myCollectViewPager, myCollectIndicatorArray);
        commonNavigator.setAdapter(myCollectNavigatorAdapter);
        myCollectAreaIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(myCollectAreaIndicator, myCollectViewPager);
    }

    @Override
    public String getFragmentTag() {
        return "MyCollectFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_collect_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The order of the titles must match the order of the fragments added below, since each
        // title labels the page at the same index.
        myCollectIndicatorArray = getResources().getStringArray(R.array.tutu_my_collect_channel);
        findViewById(R.id.tutu_my_collect_widget_back).setOnClickListener(this);
        myCollectViewPager = (ViewPager) findViewById(R.id.tutu_my_collect_pager_viewpager);
        myCollectAreaIndicator = (MagicIndicator) findViewById(R.id.tutu_my_collect_widget_indicator);

        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), myCollectViewPager);
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new AppCollectFragment());
        fragmentList.add(new SpecialCollectFragment());
        fragmentList.add(new PostCollectFragment());
        pagerAdapter.addFragmentList(fragmentList);
        initIndicator();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_my_collect_widget_back) {
            getTutuBasicActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
