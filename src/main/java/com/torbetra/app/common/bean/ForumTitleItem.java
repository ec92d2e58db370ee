/*
 * Forum list heading row that shows a string resource set by setTextResId. The layout's root view
 * must be a TextView, because onBind casts the convert view to one.
 */
package com.torbetra.app.common.bean;

import android.widget.TextView;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class ForumTitleItem implements ListItem {

    /**
     * Defaults to 0, which is not a valid resource ID, so set it before binding.
     */
    private int textResId;

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_list_title_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        ((TextView) holder.getConvertView()).setText(getTextResId());
    }

    public int getTextResId() {
        return textResId;
    }
}
