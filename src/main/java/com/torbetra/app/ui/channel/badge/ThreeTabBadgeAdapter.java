/*
 * Puts message counts from PushNotifyManager on three tabs: getForumCount on index 0, getAppCount
 * on 1 and getSystemCount on 2. For any other index the view's badge is left unchanged. Counts are
 * read whenever a title view is built.
 */
package com.torbetra.app.ui.channel.badge;

import androidx.viewpager.widget.ViewPager;

import com.torbetra.app.ui.widget.gridview.ManagerChannelItemView;
import com.torbetra.market.notify.PushNotifyManager;

public class ThreeTabBadgeAdapter extends ChannelBadgeAdapter{

    public ThreeTabBadgeAdapter(ViewPager viewPager, String[] titles) {
        super(viewPager, titles);
    }

    @Override
    public void bindBadge(ManagerChannelItemView itemView, int position) {
        switch (position) {
            case 0:
                itemView.setNotifyNumber(PushNotifyManager.getInstance().getForumCount());
                break;
            case 1:
                itemView.setNotifyNumber(PushNotifyManager.getInstance().getAppCount());
                break;
            case 2:
                itemView.setNotifyNumber(PushNotifyManager.getInstance().getSystemCount());
                break;
            default:
                break;
        }
    }
}
