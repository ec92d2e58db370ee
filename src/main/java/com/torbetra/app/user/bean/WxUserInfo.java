/*
 * Collects a wx login result and the user's details from org.json objects. The two parse methods
 * fill separate fields and can be called independently.
 */
package com.torbetra.app.user.bean;

import com.welvelor.android.util.StringUtils;

import org.json.JSONObject;

public class WxUserInfo {

    public boolean success;
    public String accessToken;
    public String refreshToken;
    public String language;
    /**
     * wx headImgUrl.
     */
    public String headImgUrl;
    /**
     * wx union id.
     */
    public String unionId;
    /**
     * wx nickname.
     */
    public String nickname;
    /**
     * wx openId.
     */
    public String openId;
    public String provider;
    /**
     * sex.
     */
    public int sex;

    public void parseResult(JSONObject object){
        // success becomes true only when result reads "1". optString also turns a number 1 into
        // "1", while a missing key gives "" and so false.
        success = StringUtils.isEqual("1",object.optString("result"));
    }

    /**
     * Sets only the five profile fields and leaves the tokens, language, provider and success as
     * they were. A missing sex key gives 0.
     */
    public void parseUserInfo(JSONObject object){
        nickname = object.optString("nickname");
        headImgUrl = object.optString("headimgurl");
        unionId = object.optString("unionid");
        openId = object.optString("openid");
        sex = object.optInt("sex");
    }
}
