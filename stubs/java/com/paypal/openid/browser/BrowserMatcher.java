/*
 * Stand-in for the PayPal sign-in library's (an AppAuth fork) BrowserMatcher: which browsers a
 * sign-in may open. Sign-in is not rebuilt here; only the type is used.
 */
package com.paypal.openid.browser;

public interface BrowserMatcher {
}
