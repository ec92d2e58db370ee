/*
 * Stand-in for the Stripe Android SDK's PaymentSheet. Payment is a service that is not rebuilt
 * here: presenting the sheet takes no payment and answers Canceled to the caller's callback.
 */
package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class PaymentSheet {

    private final PaymentSheetResultCallback callback;

    public PaymentSheet(Fragment fragment, PaymentSheetResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows no sheet and uses neither the client secret nor the configuration; it only posts
     * Canceled to the callback on the main thread, while Stripe's SDK presents its payment UI and
     * may answer Completed or Failed.
     */
    public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPaymentSheetResult(PaymentSheetResult.Canceled.INSTANCE);
            }
        });
    }

    public static class CustomerConfiguration {
        private final String id;
        private final String ephemeralKeySecret;

        public CustomerConfiguration(String id, String ephemeralKeySecret) {
            this.id = id;
            this.ephemeralKeySecret = ephemeralKeySecret;
        }
    }

    public static class Configuration {
        private final String merchantDisplayName;
        private final CustomerConfiguration customer;
        private final boolean allowsDelayedPaymentMethods;

        private Configuration(Builder builder) {
            this.merchantDisplayName = builder.merchantDisplayName;
            this.customer = builder.customer;
            this.allowsDelayedPaymentMethods = builder.allowsDelayedPaymentMethods;
        }

        public static class Builder {
            private final String merchantDisplayName;
            private CustomerConfiguration customer;
            private boolean allowsDelayedPaymentMethods;

            public Builder(String merchantDisplayName) {
                this.merchantDisplayName = merchantDisplayName;
            }

            public Builder customer(CustomerConfiguration customer) {
                this.customer = customer;
                return this;
            }

            public Builder allowsDelayedPaymentMethods(boolean allows) {
                this.allowsDelayedPaymentMethods = allows;
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
