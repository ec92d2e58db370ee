/*
 * Stand-in for the PayPal checkout SDK's CreateOrder callback.
 */
package com.paypal.checkout.createorder;

public interface CreateOrder {
    void create(CreateOrderActions createOrderActions);
}
