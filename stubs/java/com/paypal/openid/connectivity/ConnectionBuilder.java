/*
 * Stand-in for the PayPal sign-in library's (an AppAuth fork) ConnectionBuilder: how it would
 * open its connections. Sign-in is not rebuilt here; only the type is used.
 */
package com.paypal.openid.connectivity;

public interface ConnectionBuilder {
}
