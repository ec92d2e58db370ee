package com.welvelor.recylerview.adapter;

import com.welvelor.recylerview.adapter.base.ViewHolder;

/**
 * A list row that knows its own layout and binds itself. The layout id is also the row's view
 * type, so rows of one layout share recycled holders.
 */
public interface ListItem {

    int getItemLayoutId();

    void onBind(ViewHolder holder);
}
