package com.torbetra.app.user.countdown;

import org.json.JSONObject;

/**
 * A verification code just sent: how many seconds must pass before another may be asked for
 * ("time" in the answer, 60 when it is missing), and the key the countdown runs under.
 */
public class PhoneCodeRecord {

    public static final int DEFAULT_SECONDS = 60;

    private String userToken;
    private int seconds = DEFAULT_SECONDS;

    public void fillFromJson(JSONObject json) {
        int time = json.optInt("time", DEFAULT_SECONDS);
        seconds = time > 0 ? time : DEFAULT_SECONDS;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public int getSeconds() {
        return seconds;
    }
}
