/*
 * Stand-in for the PayPal sign-in library's (an AppAuth fork) DefaultConnectionBuilder.
 */
package com.paypal.openid.connectivity;

public final class DefaultConnectionBuilder implements ConnectionBuilder {

    public static final DefaultConnectionBuilder INSTANCE = new DefaultConnectionBuilder();

    private DefaultConnectionBuilder() {
    }
}
