/*
 * Category chip in a flowing list, built from JSON with the category code, name and icon URL.
 * onBind writes the name into the text view and mirrors the selected flag onto that view's
 * selected state. Selection is applied only in onBind, so after setSelected the row must be
 * rebound for the view to change.
 */
package com.torbetra.app.common.bean;

import android.widget.TextView;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

/**
 * 分类 流item
 */

public class CategoryFlowItem implements ListItem {

    private String code;
    private String name;
    private String iconUrl;
    /**
     * Boxed Boolean that starts false; setting it to null makes onBind fail when unboxing it for
     * TextView.setSelected.
     */
    private Boolean selected = false;

    public CategoryFlowItem() {
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getSelected() {
        return selected;
    }

    /**
     * A null object leaves code, name and icon URL null, because parseFromJson skips it.
     */
    public CategoryFlowItem(JSONObject jsonObject) {
        parseFromJson(jsonObject);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_flow_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Stores this item as the holder's tag, so code that only has the holder can reach the
        // bound item.
        holder.setTag(this);
        holder.setText(R.id.tutu_flow_text, getName());
        TextView textView = holder.getView(R.id.tutu_flow_text);
        textView.setSelected(selected);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void parseFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            setCode(jsonObject.optString("category_code"));
            setName(jsonObject.optString("category_name"));
            setIconUrl(jsonObject.optString("category_icon_url"));
        }
    }

    /**
     * 设置Item选中状态
     */
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
