package com.torbetra.app.uibean;

import a.d.c.z.c_2;

public class VipUpdateBean {

    @c_2("status")
    private StatusDTO status;
    /**
     * A plain String here, whereas VipPayBean.info under the same annotation string is an InfoDTO
     * object.
     */
    @c_2("info")
    private String info;
    @c_2("success")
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

    /**
     * Field for field the same as TutuGatesBean.StatusDTO, but a separate, non-Serializable class,
     * so one cannot be assigned to the other.
     */
    public static class StatusDTO {

        @c_2("code")
        private int code;
        @c_2("message")
        private String message;
        @c_2("time")
        private String time;
        @c_2("accessTokenState")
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
