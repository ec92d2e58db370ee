/*
 * Stand-in for the PayPal checkout SDK's CreateOrderActions: takes the order id the app's server
 * created.
 */
package com.paypal.checkout.createorder;

public class CreateOrderActions {

    private String orderId;

    public void set(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
