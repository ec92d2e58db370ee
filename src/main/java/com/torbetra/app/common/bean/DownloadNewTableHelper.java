/*
 * Describes one section header row with a title and an editor button. The button's visibility,
 * text and click listener are set on this object before binding, and onBind copies them onto the
 * row.
 */
package com.torbetra.app.common.bean;

import android.view.View;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class DownloadNewTableHelper implements ListItem {

    private String title;
    private String editText;
    /**
     * The editor button is visible by default until isEdit(false) is called.
     */
    private Boolean isEdit = true;

    // 点击事件
    private View.OnClickListener clickListener;

    public DownloadNewTableHelper() {
    }

    public Boolean getEdit() {
        return isEdit;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Despite its name this is the setter; getEdit is the matching getter.
     */
    public void isEdit(Boolean edit) {
        isEdit = edit;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_download_new_table_title, this.getTitle());
        holder.setVisible(R.id.tutu_download_new_table_editor, this.getEdit());
        // The listener is attached again on every bind, so a reused row view always gets this
        // item's handler rather than an earlier one's.
        holder.setOnClickListener(R.id.tutu_download_new_table_editor, clickListener);
        holder.setText(R.id.tutu_download_new_table_editor, editText);
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public void setOnclickListener(View.OnClickListener onclickListener) {
        clickListener = onclickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_download_table_new_title_layout;
    }
}
