/*
 * Builds the tab strip of a MagicIndicator CommonNavigator for a ViewPager, with one
 * ManagerChannelItemView per title and a rounded line indicator in the app's main color. The
 * titles array sets the tab count, and tapping title i calls setCurrentItem(i) on the pager. Each
 * subclass chooses the badge number in bindBadge, which runs every time a title view is built. A
 * changed count therefore shows only after the navigator rebuilds its title views.
 */
package com.torbetra.app.ui.channel.badge;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.widget.gridview.ManagerChannelItemView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public abstract class ChannelBadgeAdapter extends CommonNavigatorAdapter {
    private String[] titles;
    private ViewPager pager;

    public ChannelBadgeAdapter(ViewPager viewPager, String[] titles) {
        this.titles = titles;
        this.pager = viewPager;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // Radius and offsets are given in dp and converted to pixels for this context's density;
        // the X offset is negative.
        indicator.setRoundRadius(UIUtil.dip2px(context, 2));
        indicator.setYOffset(UIUtil.dip2px(context, 2));
        indicator.setXOffset(-UIUtil.dip2px(context, 2));
        indicator.setColors(ContextCompat.getColor(context, R.color.tutu_app_main_color));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ManagerChannelItemView simplePagerTitleView = ManagerChannelItemView.create(context);
        simplePagerTitleView.setText(titles[position]);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.tutu_action_gray));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.tutu_action_black));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final, so each title moves the pager to its own index.
                pager.setCurrentItem(position);
            }
        });
        // The badge is set last, after the text and colors, on the freshly built view.
        bindBadge(simplePagerTitleView, position);

        return simplePagerTitleView;
    }

    /**
     * Receives the new title view and its index so the subclass can set its badge number.
     */
    public abstract void bindBadge(ManagerChannelItemView itemView, int position);
}
