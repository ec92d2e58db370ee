/*
 * Puts counts on the first two tabs: index 0 shows DownloadFacade.countActive() and index 1 shows
 * UpdateManager.getUpdateCount(). Later tabs get no setNotifyNumber call. Both values are read
 * when the title view is built.
 */
package com.torbetra.app.ui.channel.badge;

import androidx.viewpager.widget.ViewPager;

import com.torbetra.app.ui.widget.gridview.ManagerChannelItemView;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.update.UpdateManager;

public class UpdateBadgeChannelAdapter extends ChannelBadgeAdapter{

    public UpdateBadgeChannelAdapter(ViewPager viewPager, String[] titles) {
        super(viewPager, titles);
    }

    @Override
    public void bindBadge(ManagerChannelItemView itemView, int position) {
        /** 下载更新任务提示个数 */
        if (position == 0) {
            itemView.setNotifyNumber(DownloadFacade.getInstance().countActive());
        } else if (position == 1) {
            itemView.setNotifyNumber(UpdateManager.getInstance().getUpdateCount());
        }
    }
}
