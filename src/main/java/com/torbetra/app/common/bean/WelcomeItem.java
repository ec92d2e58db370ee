/*
 * Launch screen banner page carrying a skip count. onBind writes the count to the welcome view
 * only when it is positive.
 */
package com.torbetra.app.common.bean;

import com.seldato.droid.tutu.R;
import com.torbetra.banner.adapter.BannerHolder;
import com.torbetra.banner.adapter.BannerItem;

/**
 * 启动页实体类
 */

public class WelcomeItem implements BannerItem {
    public WelcomeItem() {
    }

    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public WelcomeItem(int skipCount) {
        this.count = skipCount;
    }


    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_welcome_item_layout;
    }

    @Override
    public void onBind(BannerHolder bannerHolder) {
        // A count of 0 or less leaves the view's value as it was.
        if (getCount() > 0) {
            bannerHolder.setValue(R.id.tutu_welcome_item_view, getCount());
        }
    }
}
