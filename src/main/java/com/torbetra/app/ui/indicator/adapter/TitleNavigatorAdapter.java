/*
 * Builds the tab strip that a MagicIndicator CommonNavigator draws over a ViewPager. getCount
 * sizes the strip from the title array, and getTitleView makes one gray text title per index that
 * turns black when selected and switches the pager to that index when tapped. getIndicator draws
 * the rounded underline in the app's main color. The array and the pager are kept as passed, so
 * they must agree in length and order.
 */
package com.torbetra.app.ui.indicator.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.seldato.droid.tutu.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Plain text tabs over a ViewPager, one per title, with a line under the selected one. A tap
 * selects the page of the same index, so the titles follow the pager's page order.
 */
public class TitleNavigatorAdapter extends CommonNavigatorAdapter {
    private String[] titles;
    private ViewPager pager;

    public TitleNavigatorAdapter(ViewPager viewPager, String[] titles) {
        this.titles = titles;
        this.pager = viewPager;
    }

    @Override
    public int getCount() {
        // A null array counts as no tabs; getTitleView indexes titles directly, so every position
        // it gets must be below this count.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // The corner radius and the lift above the bottom edge are given in dp and converted to
        // pixels for the screen density; for example, 2 dp is 4 px at density 2.
        indicator.setRoundRadius(UIUtil.dip2px(context, 2));
        indicator.setYOffset(UIUtil.dip2px(context, 2));
        indicator.setColors(ContextCompat.getColor(context, R.color.tutu_app_main_color));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(titles[position]);
        titleView.setNormalColor(ContextCompat.getColor(context, R.color.tutu_action_gray));
        titleView.setSelectedColor(ContextCompat.getColor(context, R.color.tutu_action_black));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab at index i selects page i, so a reordered title array would open the
                // wrong page.
                pager.setCurrentItem(position);
            }
        });
        return titleView;
    }
}
