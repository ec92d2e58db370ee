/*
 * Stand-in for the PayPal sign-in library's (an AppAuth fork) DefaultBrowserMatcher.
 */
package com.paypal.openid.browser;

public final class DefaultBrowserMatcher implements BrowserMatcher {

    public static final DefaultBrowserMatcher INSTANCE = new DefaultBrowserMatcher();

    private DefaultBrowserMatcher() {
    }
}
