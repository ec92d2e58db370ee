/*
 * A notification item built from JSON through the inherited formatJson; onBind only delegates, so
 * it binds exactly as AppNotifyHelper does.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

public class ForumNotifyHelper extends AppNotifyHelper {

    public static ForumNotifyHelper newInstance(JSONObject json) {
        ForumNotifyHelper forumNotify = new ForumNotifyHelper();
        forumNotify.formatJson(json);
        return forumNotify;
    }

    @Override
    public void onBind(ViewHolder holder) {
        super.onBind(holder);
    }
}
