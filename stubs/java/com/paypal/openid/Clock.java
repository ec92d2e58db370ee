/*
 * Stand-in for the PayPal sign-in library's (an AppAuth fork) Clock: a source of the time.
 */
package com.paypal.openid;

interface Clock {
    long getCurrentTimeMillis();
}
