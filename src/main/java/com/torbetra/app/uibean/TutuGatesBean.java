package com.torbetra.app.uibean;

import a.d.c.z.c_2;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and so are both nested types. Java serialization of this bean walks into status
 * and into every element of dataList, and a non-serializable element there would make writing
 * fail.
 */
public class TutuGatesBean implements Serializable {

    @c_2("status")
    private StatusDTO status;
    @c_2("dataList")
    private List<DataListDTO> dataList;
    /**
     * An int, not a boolean. It stays 0 when never set, so 0 alone cannot tell a failed reply from
     * a missing value.
     */
    @c_2("success")
    private int success;

    public List<DataListDTO> getDataList() {
        return dataList;
    }

    public StatusDTO getStatus() {
        return status;
    }

    public int getSuccess() {
        return success;
    }

    public void setDataList(List<DataListDTO> dataList) {
        this.dataList = dataList;
    }

    public void setStatus(StatusDTO status) {
        this.status = status;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Has the same four fields as VipUpdateBean.StatusDTO but is a separate class. Only this one
     * is Serializable.
     */
    public static class StatusDTO implements Serializable {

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

    /**
     * Every field is a String, code included, while StatusDTO.code is an int. The two codes share
     * only a name.
     */
    public static class DataListDTO  implements Serializable {

        @c_2("name")
        private String name;
        @c_2("code")
        private String code;
        @c_2("remark")
        private String remark;
        @c_2("clientId")
        private String clientId;
        @c_2("currency")
        private String currency;

        public String getClientId() {
            return clientId;
        }

        public String getCode() {
            return code;
        }

        public String getCurrency() {
            return currency;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
