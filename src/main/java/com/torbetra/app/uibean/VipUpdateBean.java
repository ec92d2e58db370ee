/*
 * Gson result of a VIP update call, with a status header, a plain-text info string and an integer
 * success flag.
 */
package com.torbetra.app.uibean;

import com.google.gson.annotations.SerializedName;

public class VipUpdateBean {

    /**
     * This StatusDTO is its own nested type, separate from TutuGatesBean.StatusDTO even though the
     * keys are identical. A change to that key set has to be repeated in both classes, and neither
     * this class nor its header is Serializable.
     */
    @SerializedName("status")
    private StatusDTO status;
    /**
     * Here info is a bare string, not an object as in VipPayBean, so Gson fails to parse a JSON
     * object under this key.
     */
    @SerializedName("info")
    private String info;
    @SerializedName("success")
    private int success;

    public String getInfo() {
        return info;
    }

    public StatusDTO getStatus() {
        return status;
    }

    public int getSuccess() {
        return success;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(StatusDTO status) {
        this.status = status;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public static class StatusDTO {

        @SerializedName("code")
        private int code;
        @SerializedName("message")
        private String message;
        @SerializedName("time")
        private String time;
        @SerializedName("accessTokenState")
        private String accessTokenState;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getTime() {
            return time;
        }

        public String getAccessTokenState() {
            return accessTokenState;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setAccessTokenState(String accessTokenState) {
            this.accessTokenState = accessTokenState;
        }
    }
}
