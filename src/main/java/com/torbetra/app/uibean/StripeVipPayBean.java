/*
 * Gson-mapped response for a payment order: it carries the order and transaction numbers, a
 * gateway code, a client pay type, a URL, an expiry value and a nested data block. DataDTO holds
 * the amount, currency, order name and the client-side keys and identifiers that come with the
 * order. Every field is filled by JSON key, and the setters exist alongside for building instances
 * by hand.
 */
package com.torbetra.app.uibean;

import com.google.gson.annotations.SerializedName;

public class StripeVipPayBean {

    /**
     * Each SerializedName gives the exact JSON key, and the keys mix snake_case and camelCase.
     * Renaming a Java field keeps the mapping, but changing an annotation string breaks it.
     */
    @SerializedName("client_pay_type")
    private String clientPayType;
    @SerializedName("code")
    private String code;
    /**
     * A nested object that stays null when the key is absent.
     */
    @SerializedName("data")
    private DataDTO data;
    /**
     * Read as an int, so a JSON value with a fraction or outside the int range makes Gson fail on
     * the whole object.
     */
    @SerializedName("expired_date")
    private int expiredDate;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("pay_gate_code")
    private String payGateCode;
    /**
     * The same key also appears inside data; the two fields are parsed separately and never kept
     * in step.
     */
    @SerializedName("transactionNo")
    private String transactionNo;
    /**
     * Null when the key is absent, like every object field here.
     */
    @SerializedName("url")
    private String url;

    public String getClientPayType() {
        return clientPayType;
    }

    public String getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public int getExpiredDate() {
        return expiredDate;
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

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setExpiredDate(int expiredDate) {
        this.expiredDate = expiredDate;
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

    /**
     * Nested payload mapped by key in the same way as the outer class.
     */
    public static class DataDTO {
        /**
         * Read as a double; a missing key leaves it at 0.0.
         */
        @SerializedName("amount")
        private double amount;
        @SerializedName("clientSecret")
        private String clientSecret;
        @SerializedName("currency")
        private String currency;
        @SerializedName("customerID")
        private String customerID;
        @SerializedName("ephemeralKey")
        private String ephemeralKey;
        @SerializedName("orderName")
        private String orderName;
        @SerializedName("publishableKey")
        private String publishableKey;
        /**
         * Different from the outer field of the same name: getData().getTransactionNo() and
         * getTransactionNo() read separate values.
         */
        @SerializedName("transactionNo")
        private String transactionNo;

        public double getAmount() {
            return amount;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCustomerID() {
            return customerID;
        }

        public String getEphemeralKey() {
            return ephemeralKey;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getPublishableKey() {
            return publishableKey;
        }

        public String getTransactionNo() {
            return transactionNo;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setCustomerID(String customerID) {
            this.customerID = customerID;
        }

        public void setEphemeralKey(String ephemeralKey) {
            this.ephemeralKey = ephemeralKey;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public void setPublishableKey(String publishableKey) {
            this.publishableKey = publishableKey;
        }

        public void setTransactionNo(String transactionNo) {
            this.transactionNo = transactionNo;
        }
    }
}
