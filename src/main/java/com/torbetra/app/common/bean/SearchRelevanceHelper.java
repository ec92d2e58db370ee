/*
 * A search suggestion row. It holds one keyword string, and onBind shows it in the keyword text
 * view of the relevance item layout.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class SearchRelevanceHelper implements ListItem{
    private String keyWords;
    
    public String getKeyWords() {
        return keyWords;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_search_relevance_item_keyword, getKeyWords());
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
    
    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_search_relevance_item_layout;
    }
}
