/*
 * Holds a code and its display name, filled from the code and name keys of a JSON object.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class CodeNamePair {

    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Missing keys become empty strings, never null.
     */
    public void loadFromJson(JSONObject jsonObject){
        setCode(jsonObject.optString("code"));
        setName(jsonObject.optString("name"));
    }
}
