/*
 * Gson result of a VIP payment request: an info block describing how to complete the payment, plus
 * expiry and success integers at the top level. The JSON keys mix camelCase (orderId,
 * transactionNo) and snake_case (pay_gate_code, client_pay_type), and each @SerializedName must
 * match the server key exactly, including case, or the field keeps its default. Unlike
 * TutuGatesBean, neither class here implements Serializable.
 */
package com.torbetra.app.uibean;

import com.google.gson.annotations.SerializedName;

public class VipPayBean {

    @SerializedName("info")
    private InfoDTO info;
    /**
     * Read as an int, so the value must be a whole JSON number. A missing key gives 0.
     */
    @SerializedName("expired_date")
    private int expiredDate;
    @SerializedName("success")
    private int success;

    public int getExpiredDate() {
        return expiredDate;
    }

    public InfoDTO getInfo() {
        return info;
    }

    public int getSuccess() {
        return success;
    }

    public void setExpiredDate(int expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setInfo(InfoDTO info) {
        this.info = info;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Payment details for the order. Every field is a String that stays null when its key is
     * absent, so url, data and the others need a null check before use.
     */
    public static class InfoDTO {

        @SerializedName("orderId")
        private String orderId;
        @SerializedName("transactionNo")
        private String transactionNo;
        @SerializedName("code")
        private String code;
        @SerializedName("url")
        private String url;
        @SerializedName("pay_gate_code")
        private String payGateCode;
        @SerializedName("data")
        private String data;
        @SerializedName("client_pay_type")
        private String clientPayType;

        public String getClientPayType() {
            return clientPayType;
        }

        public String getCode() {
            return code;
        }

        public String getData() {
            return data;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPayGateCode() {
            return payGateCode;
        }

        public String getTransactionNo() {
            return transactionNo;
        }

        public String getUrl() {
            return url;
        }

        public void setClientPayType(String clientPayType) {
            this.clientPayType = clientPayType;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPayGateCode(String payGateCode) {
            this.payGateCode = payGateCode;
        }

        public void setTransactionNo(String transactionNo) {
            this.transactionNo = transactionNo;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
