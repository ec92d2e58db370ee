/*
 * Holds a category read from JSON (code, name, icon URL) plus a selection flag, and binds itself
 * as a row that shows the name. onBind copies isSelected onto the TextView's selected state, so
 * after setSelected the row must be bound again for the change to show.
 */
package com.torbetra.app.common.bean;

import android.widget.TextView;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

/**
 * @define : 分类使用的Bean类
 */
public class ClassifyItemHelper implements ListItem {

    private String classifyId;
    private String classifyName;
    private String classifyIcon;
    /**
     * Boxed flag that starts at false; if setSelected is given null, onBind throws
     * NullPointerException when it unboxes the value for the view.
     */
    private Boolean isSelected = false;

    public ClassifyItemHelper() {
    }

    /**
     * 解析公共的classifyJson类型
     */
    public void formatJson(JSONObject json) {
        // A null object leaves the fields untouched; missing keys become empty strings. The icon
        // URL is stored, but onBind does not use it.
        if (null == json) {
            return;
        }
        setClassifyId(json.optString("category_code"));
        setClassifyName(json.optString("category_name"));
        setClassifyIcon(json.optString("category_icon_url"));
    }

    public String getClassifyIcon() {
        return classifyIcon;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The holder carries this object as its tag, so a click handler can get back the bound
        // category.
        holder.setTag(this);
        holder.setText(R.id.tutu_flow_text, getClassifyName());
        TextView textView = holder.getView(R.id.tutu_flow_text);
        textView.setSelected(isSelected);
    }

    public void setClassifyIcon(String classifyIcon) {
        this.classifyIcon = classifyIcon;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Same result as the no-arg constructor followed by formatJson; a null object leaves all three
     * strings null.
     */
    public ClassifyItemHelper(JSONObject classifyJson) {
        formatJson(classifyJson);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_flow_layout;
    }
}
