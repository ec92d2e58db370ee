package com.torbetra.app.common.bean;

import org.json.JSONObject;

/**
 * One area of the area ranking: its id (the list to load) and the name on its tab.
 */
public class RankingAreaIndicatorBean {

    private String areaId;
    private String areaName;

    public void formatJson(JSONObject json) {
        areaId = json.optString("area_id");
        areaName = json.optString("area_name");
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
