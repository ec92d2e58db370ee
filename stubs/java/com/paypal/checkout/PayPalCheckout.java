/*
 * Stand-in for the PayPal checkout SDK's PayPalCheckout. Payment is a service that is not rebuilt
 * here: the order is created through the caller's CreateOrder, then the buyer is reported to have
 * cancelled. Nothing is ever approved or paid.
 */
package com.paypal.checkout;

import android.os.Handler;
import android.os.Looper;

import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.createorder.CreateOrderActions;

public final class PayPalCheckout {

    public interface OnApprove {
        void onApprove(Object approval);
    }

    public interface OnShippingChange {
        void onShippingChanged(Object shippingChangeData, Object shippingChangeActions);
    }

    public interface OnCancel {
        void onCancel();
    }

    public interface OnError {
        void onError(Object errorInfo);
    }

    private PayPalCheckout() {
    }

    public static void start(final CreateOrder createOrder, OnApprove onApprove,
                             OnShippingChange onShippingChange, final OnCancel onCancel,
                             OnError onError) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (createOrder != null) {
                    createOrder.create(new CreateOrderActions());
                }
                if (onCancel != null) {
                    onCancel.onCancel();
                }
            }
        });
    }
}
