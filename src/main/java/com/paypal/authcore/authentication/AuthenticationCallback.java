package com.paypal.authcore.authentication;

import com.paypal.openid.v;

/*
 * A callback to return the authentication result
 * at the success or failure.
 */
public interface AuthenticationCallback {

    /*
     * Callback after the completion of successful authentication
     * with the authentication result
     */
    void completeWithSuccess(v tokenResponse);

    /*
     * Callback after the completion of failed authentication
     * with the exception
     */
    void completeWithFailure(com.paypal.openid.c_2 ex);

    /**
     * Implementations return the tracking identifier for this authentication. Nothing in
     * AuthTokenService reads it.
     */
    String getTrackingID();
}
