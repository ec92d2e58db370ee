/*
 * Hosts a ViewPager of child fragments with a grid of channel labels acting as its tabs. Grid taps
 * and page swipes both go through setChannelPager(int), which marks the matching grid child
 * selected and moves the pager, while currentFragmentIndex stops repeat work. Subclasses call
 * setViewpagerChannel to build the labels and setViewPagerChannelPagerData to add the pages, which
 * then selects page 0. Labels and pages are matched by index, so the string array and the fragment
 * list must be in the same order.
 */
package com.torbetra.app.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.util.ActivityUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.torbetra.app.ui.widget.gridview.ViewpagerChannelItemView;
import com.torbetra.app.ui.widget.view.SquareGridView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class BaseViewPagerFragment extends BaseFragment implements SquareGridView.OnGridChildClickListener {

    // 当前Fragment标签索引
    private int currentFragmentIndex = -1;

    private ViewPager viewPager;
    private SquareGridView channelGridView;
    private FragmentViewPagerAdapter pagerAdapter;
    private String[] channelNameStrs;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_basic_main_pager_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        channelGridView = (SquareGridView) findViewById(R.id.tutu_viewpager_channel_root_layout);
        // Adds the status bar height plus 45dp to the top padding, so the grid sits below the
        // status bar and a 45dp strip.
        channelGridView.setPadding(channelGridView.getPaddingLeft(),
                channelGridView.getPaddingTop() + ActivityUtils.getStatusBarHeight(getContext()) + UIUtil.dip2px(getContext(), 45),
                channelGridView.getPaddingRight(), channelGridView.getPaddingBottom());
        viewPager = (ViewPager) findViewById(R.id.tutu_home_pager_viewpager);
        viewPager.addOnPageChangeListener(new ChannelPageChangeListener());

        // Uses the child fragment manager, so the pages are owned by this fragment and not by the
        // activity.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onGridChildClick(View view, int position) {
        setChannelPager(position);
    }

    /**
     * 设置viewpager 当前选中的fragment
     *
     * @param position
     * @param scrollTop 是否滚回顶部
     */
    public void setChannelPager(int position, boolean scrollTop) {
        setChannelPager(position);
        if (scrollTop) {
            // Runs after the switch; a fragment must already exist at this position.
            pagerAdapter.getFragment(position).scrollTop();
        }
    }

    /**
     * 初始化数据
     *
     * @param fragmentList
     */
    protected void setViewPagerChannelPagerData(List<BaseFragment> fragmentList) {
        pagerAdapter.addFragmentList(fragmentList);
        // Because currentFragmentIndex starts at -1, this first selection of page 0 always goes
        // through.
        setChannelPager(0);
    }

    /**
     * 初始化GridView
     *
     * @param channelNames
     */
    protected void setViewpagerChannel(@ArrayRes int channelNames) {
        // One label view is added per array entry, in array order, and grid child i stands for
        // page i.
        channelNameStrs = getResources().getStringArray(channelNames);

        for (int i = 0; i < channelNameStrs.length; ++i) {

            ViewpagerChannelItemView textView = ViewpagerChannelItemView.inflate(getContext());
            textView.setText(channelNameStrs[i]);
            channelGridView.addView(textView);
        }
        channelGridView.setOnSquareGridChildClickListener(this);
    }

    class ChannelPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes reuse the grid path, so the selected label follows the visible page.
            setChannelPager(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    public void setChannelPager(int position) {
        // The guard makes repeated taps on the current channel do nothing. For example, at channel
        // 2 a tap on 2 is ignored, while a tap on 0 deselects child 2, selects child 0 and moves
        // the pager.
        if (currentFragmentIndex != position) {
            for (int i = 0; i < channelGridView.getChildCount(); ++i) {
                channelGridView.getChildAt(i).setSelected(position == i);
            }
            currentFragmentIndex = position;
            viewPager.setCurrentItem(position);
        }
    }
}
