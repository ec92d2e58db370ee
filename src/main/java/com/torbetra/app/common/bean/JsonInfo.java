/*
 * Wraps NotifyMessageItem with a static factory that builds an instance and fills it from a JSON
 * object.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class JsonInfo extends NotifyMessageItem {

    public JsonInfo(){

    }

    public static JsonInfo parseJson(JSONObject jsonObject){
        JsonInfo jsonInfo = new JsonInfo();
        jsonInfo.loadFromJson(jsonObject);
        return jsonInfo;
    }
}
