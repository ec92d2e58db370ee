/*
 * Notification message row built by fromJson through the parent's loadFromJson. onBind only
 * delegates to NotifyMessageItem, so parsing and display are handled by the parent.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

/**
 * 通知消息实体类
 */

public class NotifyMessageSubItem extends NotifyMessageItem {

    public static NotifyMessageSubItem fromJson(JSONObject jsonObject) {
        NotifyMessageSubItem item = new NotifyMessageSubItem();
        item.loadFromJson(jsonObject);
        return item;
    }

    @Override
    public void onBind(ViewHolder holder) {
        super.onBind(holder);
    }

}
