/*
 * Holds a gate-list response that Gson fills from JSON, using @SerializedName keys for a StatusDTO
 * header, a list of DataListDTO entries and an integer success flag. Every class here implements
 * Serializable, so a parsed response can go through Java serialization whole, which requires each
 * nested object type to be serializable as well. Fields missing from the JSON keep their Java
 * defaults: null for objects and lists, and 0 for ints.
 */
package com.torbetra.app.uibean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TutuGatesBean implements Serializable {

    @SerializedName("status")
    private StatusDTO status;
    /**
     * For a JSON array, Gson fills this with an ArrayList. It stays null when the key is absent,
     * so callers have to check it before iterating.
     */
    @SerializedName("dataList")
    private List<DataListDTO> dataList;
    @SerializedName("success")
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
     * Status header of the response. Its code is read as a JSON number into an int, unlike the
     * String code in DataListDTO.
     */
    public static class StatusDTO implements Serializable {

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

    /**
     * One entry of dataList. Every field is a String, and Gson's String reading accepts numbers,
     * so a numeric code such as 12 is stored as the text "12".
     */
    public static class DataListDTO  implements Serializable {

        @SerializedName("name")
        private String name;
        @SerializedName("code")
        private String code;
        @SerializedName("remark")
        private String remark;
        @SerializedName("clientId")
        private String clientId;
        @SerializedName("currency")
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
