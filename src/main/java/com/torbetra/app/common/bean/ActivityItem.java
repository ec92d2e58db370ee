/*
 * List row that supplies only its layout; onBind is empty, so the row shows the layout's own
 * content unchanged.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class ActivityItem implements ListItem {

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_activity_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {

    }
}
