/*
 * A section title row: onBind casts the row's root view to TextView and sets titleResId, so the
 * root must be a TextView and titleResId a valid string resource before binding.
 */
package com.torbetra.app.common.bean;

import android.widget.TextView;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class ForumListTitleHelper implements ListItem {
    /**
     * Defaults to 0, which is not a valid resource id for setText.
     */
    private int titleResId;

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_list_title_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        TextView textView = (TextView) holder.getConvertView();
        textView.setText(getTitleResId());
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }
}
