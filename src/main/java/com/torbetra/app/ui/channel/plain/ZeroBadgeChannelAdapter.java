/*
 * Keeps the title strip and tap behavior of ChannelBadgeAdapter but gives every tab a badge number
 * of 0 through bindBadge.
 */
package com.torbetra.app.ui.channel.plain;

import androidx.viewpager.widget.ViewPager;

import com.torbetra.app.ui.channel.badge.ChannelBadgeAdapter;
import com.torbetra.app.ui.widget.gridview.ManagerChannelItemView;

/**
 * 具有0 Badge 值的频道Adapter
 * 在需要屏蔽频道Badge时可使用该Adapter
 */
public class ZeroBadgeChannelAdapter extends ChannelBadgeAdapter {

    public ZeroBadgeChannelAdapter(ViewPager viewPager, String[] titles) {
        super(viewPager, titles);
    }

    @Override
    public void bindBadge(ManagerChannelItemView itemView, int position) {
        itemView.setNotifyNumber(0);
    }
}
