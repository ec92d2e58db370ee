/*
 * Shows one keyword suggestion as a single text row in a search list.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class SearchRelevanceItem implements ListItem {

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_search_relevance_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The keyword comes only from the setter; an item whose keyword was never set passes null
        // here.
        holder.setText(R.id.tutu_search_relevance_item_keyword, getKeyword());
    }

    public String getKeyword() {
        return keyword;
    }
}
