/*
 * Adds to AppNotifyHelper only a factory that creates an instance and fills it through the
 * inherited formatJson.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class SystemNotifyHelper extends AppNotifyHelper {

    public SystemNotifyHelper() {

    }

    public static SystemNotifyHelper newInstance(JSONObject json) {
        SystemNotifyHelper systemNotifyHelper = new SystemNotifyHelper();
        systemNotifyHelper.formatJson(json);
        return systemNotifyHelper;
    }

}
