/*
 * Section header row for the download tab: a title plus an editor button. The button's visibility,
 * text and click listener are set on the item and pushed to the views on each onBind.
 */
package com.torbetra.app.common.bean;

import android.view.View;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

/**
 * 下载tab main fragment  title
 */
public class DownloadTableTitleItem implements ListItem {

    private String title;
    private String editorText;
    /**
     * Starts true, so the editor button is shown unless setVisible(false) is called before
     * binding.
     */
    private Boolean visible = true;
    private View.OnClickListener editorClickListener;

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_download_table_new_title_layout;
    }

    @Override
    public void onBind(final ViewHolder holder) {
        holder.setText(R.id.tutu_download_new_table_title, getTitle());
        holder.setVisible(R.id.tutu_download_new_table_editor, getVisible());
        // Set on every bind because rows are recycled, and each header needs its own listener and
        // text.
        holder.setOnClickListener(R.id.tutu_download_new_table_editor, editorClickListener);
        holder.setText(R.id.tutu_download_new_table_editor, editorText);
    }

    public void setEditorText(String editorText) {
        this.editorText = editorText;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setEditorClickListener(View.OnClickListener editorClickListener) {
        this.editorClickListener = editorClickListener;
    }

}
