/*
 * Stand-in for the Stripe Android SDK's PaymentSheetResult: Completed, Canceled or Failed.
 */
package com.stripe.android.paymentsheet;

public abstract class PaymentSheetResult {

    private PaymentSheetResult() {
    }

    public static final class Completed extends PaymentSheetResult {
        /**
         * Nothing can create this here, while the SDK's Completed is a single shared INSTANCE.
         */
        private Completed() {
        }
    }

    public static final class Canceled extends PaymentSheetResult {
        public static final Canceled INSTANCE = new Canceled();

        private Canceled() {
        }
    }

    public static final class Failed extends PaymentSheetResult {
        private final Throwable error;

        public Failed(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }
}
