/*
 * List item that only names its row layout and binds no data to it.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class ActivityInfoHelper implements ListItem {

    /**
     * Left empty because the layout needs no per-item data.
     */
    @Override
    public void onBind(ViewHolder holder) {

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_activity_item_layout;
    }
}
