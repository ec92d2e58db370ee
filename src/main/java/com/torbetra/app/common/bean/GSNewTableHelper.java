/*
 * List header row that writes its title into the layout's title text view on each bind. Set the
 * title before the row is bound, since onBind reads it then.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

/**
 * 列表标题头
 */
public class GSNewTableHelper implements ListItem {

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_gs_table_new_title_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_gs_new_table_title, getTitle());
    }

    public String getTitle() {
        return title;
    }
}
