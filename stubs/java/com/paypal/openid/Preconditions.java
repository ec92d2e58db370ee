/*
 * Stand-in for the PayPal sign-in library's (an AppAuth fork) Preconditions.
 */
package com.paypal.openid;

final class Preconditions {

    private Preconditions() {
    }

    static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
