/*
 * Gson result of creating a VIP order, mapping snake_case keys onto an order number, an opaque
 * data string and two amounts. cny_amount goes into an int, so Gson rejects a fractional value
 * there, while usd_amount is a double and keeps fractions. An absent amount reads as 0.
 */
package com.torbetra.app.uibean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipOrderBean  implements Serializable {


    @SerializedName("cny_amount")
    private int cnyAmount;
    @SerializedName("data")
    private String data;
    @SerializedName("order_no")
    private String orderNo;
    @SerializedName("usd_amount")
    private double usdAmount;

    public int getCnyAmount() {
        return cnyAmount;
    }

    public String getData() {
        return data;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getUsdAmount() {
        return usdAmount;
    }

    public void setCnyAmount(int cnyAmount) {
        this.cnyAmount = cnyAmount;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setUsdAmount(double usdAmount) {
        this.usdAmount = usdAmount;
    }
}
